/*
 * Remembers when important info was last shown, as epoch milliseconds under
 * KEY_IMPORTANT_INFO_DISP_TIME in appPref, through a lazily created singleton. Each write replaces
 * the previous timestamp with the current time, and reads fall back to -1.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class ImportantInfoSharedPreference implements IImportantInfoSharedPreference {
    private static final String PREF_NAME = "appPref";
    private static final String KEY_IMPORTANT_INFO_DISP_TIME = "KEY_IMPORTANT_INFO_DISP_TIME";

    private Context appContext;
    private static ImportantInfoSharedPreference importantInfoSharedPreference;

    private ImportantInfoSharedPreference(Context context) {
        // Application context only, so the singleton holds no Activity reference.
        appContext = context.getApplicationContext();
    }

    public static ImportantInfoSharedPreference getInstance(Context context) {
        if (importantInfoSharedPreference == null) {
            importantInfoSharedPreference = new ImportantInfoSharedPreference(context);
        }
        return importantInfoSharedPreference;
    }

    @Override
    public void writeImportantInfoDisplayedTime() {
        Date now = new Date();
        // Date.getTime() gives milliseconds since the Unix epoch, so the value can be subtracted
        // from System.currentTimeMillis() to get elapsed time.
        getPreferences().edit().putLong(KEY_IMPORTANT_INFO_DISP_TIME, now.getTime()).apply();
    }

    @Override
    public long readImportantInfoDisplayedTime() {
        // -1 signals that nothing has been written yet; it differs from any timestamp taken after
        // 1970.
        return getPreferences().getLong(KEY_IMPORTANT_INFO_DISP_TIME, -1);
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

}
