/*
 * Contract for stamping, and reading as a long, when important info was displayed.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IImportantInfoSharedPreference {
    void writeImportantInfoDisplayedTime();
    long readImportantInfoDisplayedTime();
}
