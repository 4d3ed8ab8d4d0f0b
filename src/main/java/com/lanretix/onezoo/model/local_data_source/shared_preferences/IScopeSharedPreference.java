/*
 * Contract for a first-viewing flag: query it, and mark the viewing as done.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IScopeSharedPreference {
    boolean isFirstViewing();
    void firstViewing();
}
