/*
 * Sets up app-wide services once per process in onCreate: Firebase, Repro with push, Adjust
 * attribution, the analytics tracker, the Realm default configuration and Crashlytics. Adjust's ad
 * ID callback feeds the id into GATracker and ClientIdSharedPreference. Lifecycle callbacks
 * forward each activity resume and pause to Adjust. The class also carries a
 * shouldGetDeviceLocation flag, true by default, that other code can read and set.
 */
package com.lanretix.onezoo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.lanretix.onezoo.model.local_data_source.realm.OneZooMigration;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ClientIdSharedPreference;
import com.lanretix.onezoo.util.GATracker;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.repro.android.Repro;

public class SettingsApplication extends Application {

    private static final String TAG = SettingsApplication.class.getSimpleName();

    /**
     * Package-private and true until setShouldGetDeviceLocation changes it; nothing in this class
     * resets it.
     */
    boolean shouldGetDeviceLocation = true;

    public boolean isShouldGetDeviceLocation() {
        return shouldGetDeviceLocation;
    }

    public void setShouldGetDeviceLocation(boolean shouldGetDeviceLocation) {
        this.shouldGetDeviceLocation = shouldGetDeviceLocation;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
        Repro.setup(this, "YOUR_REPRO_TOKEN");
        Repro.enablePushNotification();

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
        config.setDefaultTracker("YOUR_ADJUST_TRACKER_TOKEN");
        config.setLogLevel(LogLevel.VERBOSE);

        Adjust.onCreate(config);
        SettingsApplication application = this;
        // The callback can run after onCreate returns, so it captures the application to reach its
        // context; the id goes both to the tracker and to ClientIdSharedPreference.
        Adjust.getGoogleAdId(this, id -> {
            GATracker.getInstance().setClientId(id);
            ClientIdSharedPreference.getInstance(application.getApplicationContext()).writeClientId(id);
        });

        // Registering here makes every activity's resume and pause reach Adjust without each
        // activity calling it.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        GATracker.initDefaultTracker(this);
        // Realm.init must run before the configuration is built and set as the default. Schema
        // version 3 with OneZooMigration lets an older on-device database be upgraded rather than
        // rejected for a schema mismatch.
        Realm.init(this);
        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder()
                .schemaVersion(3L);
        final RealmConfiguration realmConfiguration = builder.migration(new OneZooMigration()).build();
        Realm.setDefaultConfiguration(realmConfiguration);

        Fabric.with(this, new Crashlytics());
    }

    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        /**
         * Only resume and pause are forwarded to Adjust; the other five callbacks do nothing.
         */
        @Override
        public void onActivityStopped(Activity activity) { /* NO-OP */ }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { /* NO-OP */ }

        @Override
        public void onActivityStarted(Activity activity) { /* NO-OP */ }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { /* NO-OP */ }

        @Override
        public void onActivityDestroyed(Activity activity) { /* NO-OP */ }
    }
}
