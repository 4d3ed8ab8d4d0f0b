/*
 * Turns a "yyyy-MM-dd" birth date into a localized age-in-years string. A single shared instance,
 * created on the first getInstance call, keeps the application context, which is needed only to
 * read the format string resource. makeAgeText parses the date, sets both the birth date and today
 * to midnight, and counts whole years elapsed. It returns null for null or unparsable input.
 */
package com.lanretix.onezoo.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * To make age text of animal
 */
public class AnimalAgeUtil {

    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
     * only one instance.
     */
    private static AnimalAgeUtil animalAgeUtil;
    private Context appContext;

    private AnimalAgeUtil(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // never holds on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * To get instance of AnimalAgeUtil
     */
    public synchronized static AnimalAgeUtil getInstance(Context context) {
        // The context argument is used only on the first call; later calls ignore it.
        if (animalAgeUtil == null) {
            animalAgeUtil = new AnimalAgeUtil(context);
        }

        return animalAgeUtil;
    }

    /**
     * To make age text string of animal
     *
     * @param text birth date text
     * @return age text of animal
     */
    public String makeAgeText(@Nullable String text) {
        if (text == null) {
            return null;
        }

        // A new formatter is made per call because SimpleDateFormat is not thread-safe and the
        // instance is shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            sdf.setTimeZone(TimeZone.getDefault());
            Date birthDate = sdf.parse(text);

            Calendar birthCalendar = Calendar.getInstance();
            birthCalendar.setTime(birthDate);
            // Time of day is cleared on both calendars so only dates are compared.
            clearTime(birthCalendar);

            Calendar todayCalendar = Calendar.getInstance();
            clearTime(todayCalendar);

            // Example: birth 2015-04-20 and today 2024-03-10 gives 2024-2015 = 9. March comes
            // before April, so the year is decremented to 8.
            int year = todayCalendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);
            // Birthday not yet reached this year (compared by month and day, independent of leap years)
            if (todayCalendar.get(Calendar.MONTH) < birthCalendar.get(Calendar.MONTH)
                    || (todayCalendar.get(Calendar.MONTH) == birthCalendar.get(Calendar.MONTH)
                    && todayCalendar.get(Calendar.DAY_OF_MONTH) < birthCalendar.get(Calendar.DAY_OF_MONTH))) {
                year--;
            }

            return appContext.getString(R.string.format_animal_age, year);
        } catch (ParseException e) {
            // Unparsable text gives null, the same result as null input.
            return null;
        }
    }

    private void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
