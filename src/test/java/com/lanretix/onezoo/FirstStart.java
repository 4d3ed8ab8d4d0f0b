package com.lanretix.onezoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test support for the start-up screens. Robolectric gives each test a new Application with empty
 * storage, but the app's singletons outlive a test and keep the Context (and so the storage) of
 * the test that made them: reset() drops them, so the app starts as on a first start.
 */
public final class FirstStart {

    private static final String[] SINGLETONS = {
            "model.SplashRepository", "model.MainRepository", "model.LoginRepository",
            "model.local_data_source.FavoriteCountManager", "model.local_data_source.FriendCountManager",
            "model.local_data_source.shared_preferences.AgreementInfoSharedPreference",
            "model.local_data_source.shared_preferences.CompletedTutorialInfoSharedPreference",
            "model.local_data_source.shared_preferences.FirstLaunchDateTimeSharedPreference",
            "model.local_data_source.shared_preferences.ImportantInfoSharedPreference",
            "model.local_data_source.shared_preferences.UserInfoSharedPreference",
            "model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference",
    };

    private FirstStart() {
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            final Class<?> type = Class.forName("com.lanretix.onezoo." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // As the Application's start makes it (GATracker), before the splash's field initializer needs it.
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that the intent names, as the system would, and returns it. */
    public static Activity start(Intent intent) throws Exception {
        // Robolectric keeps one list of started activities: the earlier screens' are dropped.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The launcher's intent, or that of a link (-Dlaunch.uri style) as the system resolves it to the app. */
    public static Intent launch(String link) {
        final Application app = RuntimeEnvironment.getApplication();
        if (link == null) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        return intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /** Launcher, then splash: returns the intent of the screen that the splash opens. */
    public static Intent startUp(String link) throws Exception {
        final Intent splash = next(start(launch(link)));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        return next(start(splash));
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent next(Activity activity) throws InterruptedException {
        final AtomicReference<Intent> next = new AtomicReference<>();
        ApiCalls.runUntil("the screen after " + activity.getClass().getSimpleName(), () -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }
}
