/*
 * Stand-in for Realm (its native library is built for Android devices and does not load on this
 * JVM). This part holds the process-wide setup: init and the default configuration.
 */
package io.realm;

import android.content.Context;

public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }
}
