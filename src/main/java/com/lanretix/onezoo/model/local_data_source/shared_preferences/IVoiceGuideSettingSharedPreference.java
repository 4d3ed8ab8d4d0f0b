/*
 * Package-private contract for two boolean settings, beacon detection and notification voice-guide
 * grant, each with a reader and a writer.
 */
package com.lanretix.onezoo.model.local_data_source.shared_preferences;

interface IVoiceGuideSettingSharedPreference {
    boolean shouldDetectBeacon();
    void writeShouldDetectBeacon(boolean isDetectable);
    boolean isGrantedNotificationVoiceGuide();
    void writeIsGrantedNotifyVoiceGuide(boolean isGranted);
}
