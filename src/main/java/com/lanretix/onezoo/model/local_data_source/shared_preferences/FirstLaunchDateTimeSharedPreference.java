/*
 * Captures the local date and time of the first call to writeFirstLaunchDateTime and keeps it
 * under KEY_FIRST_LAUNCH_DATETIME in appPref. Later writes return early, so the stored string
 * stays the first value. readFirstLaunchDateTime returns that string, or an empty string before
 * any write. The singleton's getInstance is synchronized.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FirstLaunchDateTimeSharedPreference implements IFirstLaunchDateTimeSharedPreference {
    private static final String PREF_NAME = "appPref";
    private static final String KEY_FIRST_LAUNCH_DATETIME = "KEY_FIRST_LAUNCH_DATETIME";

    private Context appContext;
    private static FirstLaunchDateTimeSharedPreference firstLaunchDateTimeSharedPreference;

    private FirstLaunchDateTimeSharedPreference(Context context) {
        // Uses the application context so the singleton holds no Activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized FirstLaunchDateTimeSharedPreference getInstance(Context context) {
        if (firstLaunchDateTimeSharedPreference == null) {
            firstLaunchDateTimeSharedPreference = new FirstLaunchDateTimeSharedPreference(context);
        }
        return firstLaunchDateTimeSharedPreference;
    }

    @Override
    public void writeFirstLaunchDateTime() {
        SharedPreferences preferences = getPreferences();

        // Only the first write sticks: once the key exists, the method returns without touching
        // it.
        if(preferences.contains(KEY_FIRST_LAUNCH_DATETIME)) { return; }

        // Calendar.getInstance() uses the device's default time zone, so the stored value is local
        // time.
        Calendar calendar = Calendar.getInstance();
        // Twelve digits: four for the year, then two each for month, day, 24-hour hour and minute.
        // For example, a time of 9:05 pm ends in 2105. Locale.US keeps the digits ASCII whatever
        // the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        String firstLaunchDateTime = sdf.format(calendar.getTime());

        preferences.edit().putString(KEY_FIRST_LAUNCH_DATETIME, firstLaunchDateTime).apply();
    }

    @Override
    public String readFirstLaunchDateTime() {
        SharedPreferences preferences = getPreferences();
        // An empty string marks that no first launch has been recorded yet.
        return preferences.getString(KEY_FIRST_LAUNCH_DATETIME, "");
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
