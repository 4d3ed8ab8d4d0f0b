/*
 * Shows startup news when the last recorded display fell on a different calendar day, and stores
 * the data behind it. News models are saved and read through a Realm DAO, and the page URL is kept
 * under its own key in a private preferences file. showImportantInfo() compares the last display
 * time from ImportantInfoSharedPreference with now. On a new day it opens StartUpNewsActivity with
 * the stored URL and then records the display, so saveStartUpUrl() has to run beforehand for the
 * activity to receive a URL.
 */
package com.lanretix.onezoo.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.model.local_data_source.realm.dao.StartUpNewsReadModelDao;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ImportantInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.StartUpNewsModel;
import com.lanretix.onezoo.view.start_up_news.StartUpNewsActivity;

import java.util.Calendar;
import java.util.Date;

public class ImportantInfoUtil {
    private static final String TAG = ImportantInfoUtil.class.getSimpleName();
    private static final String PREF_NAME = "startup";
    private static final String KEY_STARTUP_URL = "startup_html";

    private final StartUpNewsReadModelDao dao;
    private final Context context;

    public ImportantInfoUtil(Context context) {
        this.context = context;
        this.dao = new StartUpNewsReadModelDao();
    }

    public void saveStartUpNewsData(@Nullable StartUpNewsModel startUpNewsModel) {
        dao.saveStartUpNews(startUpNewsModel);
    }

    @Nullable
    public StartUpNewsModel getStartUpNewsData() {
        return dao.getStartUpNews();
    }

    /**
     * Returns true only when the activity was launched; the display is recorded after
     * startActivity, so a second call on the same day returns false.
     */
    public boolean showImportantInfo() {
        boolean showInfo = false;

        ImportantInfoSharedPreference pref = ImportantInfoSharedPreference.getInstance(context);

        long lastShownDateTime = pref.readImportantInfoDisplayedTime();
        long currentDateTime = new Date().getTime();

        if (!isSameDate(lastShownDateTime, currentDateTime)) {
            showInfo = true;
            // Null when saveStartUpUrl() has never been called, in which case the activity
            // receives a null extra.
            String startUpUrl = getStartUpUrl();
            Intent intent = new Intent(context, StartUpNewsActivity.class);
            intent.putExtra("key_startup_url", startUpUrl);
            context.startActivity(intent);
            pref.writeImportantInfoDisplayedTime();
        }
        return showInfo;
    }

    /**
     * Compares year, month and day in the default time zone and ignores the time of day: 23:50 and
     * 00:10 the next morning count as different dates, while 08:00 and 22:00 on one day count as
     * the same.
     */
    private boolean isSameDate(long date1, long date2) {
        final Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);

        final Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
    }

    public void saveStartUpUrl(String url) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_STARTUP_URL, url).apply();
    }

    private String getStartUpUrl() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_STARTUP_URL, null);
    }
}
