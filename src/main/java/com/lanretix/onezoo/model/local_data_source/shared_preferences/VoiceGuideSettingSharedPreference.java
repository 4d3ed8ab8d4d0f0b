/*
 * Stores two user settings as booleans in the private "appPref" file, kept apart from the user
 * preferences file: whether voice-guide notifications are granted and whether beacons should be
 * detected. A single lazily created instance keeps the application context. Each call looks up the
 * preferences again and writes through apply().
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceGuideSettingSharedPreference implements IVoiceGuideSettingSharedPreference {

    private static final String PREF_NAME = "appPref";
    private static final String KEY_NOTIFICATION_FOR_VOICE_GUIDE = "KEY_NOTIFICATION_USER_SETTINGS";
    private static final String KEY_SHOULD_DETECT_BEACON = "detect_beacon";

    private static VoiceGuideSettingSharedPreference voiceGuildSharedPreference;
    private Context appContext;

    private VoiceGuideSettingSharedPreference(final Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance, and later arguments are ignored.
     */
    public static VoiceGuideSettingSharedPreference getInstance(final Context context) {
        if (voiceGuildSharedPreference == null) {
            voiceGuildSharedPreference = new VoiceGuideSettingSharedPreference(context);
        }
        return voiceGuildSharedPreference;
    }

    @Override
    public boolean isGrantedNotificationVoiceGuide() {
        SharedPreferences sharedPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Stored under the key "KEY_NOTIFICATION_USER_SETTINGS"; returns false until a value has
        // been written.
        return  sharedPref.getBoolean(KEY_NOTIFICATION_FOR_VOICE_GUIDE, false);
    }

    @Override
    public void writeIsGrantedNotifyVoiceGuide(final boolean isReceived) {
        SharedPreferences sharedPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(KEY_NOTIFICATION_FOR_VOICE_GUIDE, isReceived).apply();
    }

    @Override
    public boolean shouldDetectBeacon() {
        SharedPreferences sharedPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Beacon detection reads as off until writeShouldDetectBeacon(true) has been stored.
        return  sharedPref.getBoolean(KEY_SHOULD_DETECT_BEACON, false);
    }

    @Override
    public void writeShouldDetectBeacon(final boolean shouldDetectBeacon) {
        SharedPreferences sharedPref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(KEY_SHOULD_DETECT_BEACON, shouldDetectBeacon).apply();
    }
}
