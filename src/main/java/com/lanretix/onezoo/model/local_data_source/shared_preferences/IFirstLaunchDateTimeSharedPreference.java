/*
 * Contract for recording and reading back a first-launch date-time string.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

public interface IFirstLaunchDateTimeSharedPreference {
    void writeFirstLaunchDateTime();
    String readFirstLaunchDateTime();
}
