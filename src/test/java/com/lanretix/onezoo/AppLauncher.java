package com.lanretix.onezoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import apiserver.OnezooApiServer;

import com.lanretix.android.ast.client.alml.AuthenticatorStandIn;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.agreement.AgreementActivity;
import com.lanretix.onezoo.view.base.SideMenuBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Does the host's part of starting the app (README: "Start"): starts the stand-in back end and
 * points the app at it, Robolectric builds the Application from the manifest, then this starts
 * the MAIN/LAUNCHER activity, follows each activity that is started, prints its class name (and
 * extras) and writes a PNG of its screen under target/screens/. With a deep link (-Dlaunch.uri),
 * it agrees on the terms page of that first start, then sends the link and follows it the same way.
 * With -Dlaunch.alml=true the device has the ID settings app and an ID account (demo@example.jp),
 * and on the top screen a member who signed in before taps the side menu's log-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AuthenticatorStandIn.class)
public class AppLauncher {

    private static final int MAX_SCREENS = 8;
    private static final long WAIT_MILLIS = 10000;

    @Test
    public void launch() throws Exception {
        System.out.println("Stand-in back end: " + OnezooApiServer.start());
        final Application application = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest provider; the Facebook SDK starts from its own
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        System.out.println("Application started: " + application.getClass().getName());
        final boolean alml = Boolean.getBoolean("launch.alml");
        if (alml) {
            AuthenticatorStandIn.installOnDevice(application, "demo@example.jp");
            System.out.println("Device: the ID settings app, ID account demo@example.jp");
        }

        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        final String uri = System.getProperty("launch.uri", "");
        // A link opens its screen only once the terms are agreed: the launcher first starts the
        // app, agrees on its terms page as the user would, then sends the link as the system does.
        Intent link = intent == null || uri.isEmpty() ? null
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(intent.getComponent());
        if (intent == null) {
            System.out.println("The manifest names no MAIN/LAUNCHER activity yet.");
            return;
        }
        final File screens = new File("target/screens");
        screens.mkdirs();
        SideMenuBaseActivity top = null;
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            final Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            final Intent started = activity.getIntent();
            if (activity instanceof SideMenuBaseActivity) {
                top = (SideMenuBaseActivity) activity;
            }
            System.out.println("Activity: " + activityClass.getName() + (started.getData() == null ? "" : " " + started.getData())
                    + (started.getExtras() == null ? "" : " " + started.getExtras()));
            if (link != null && activity instanceof AgreementActivity) {
                writeScreen(activity, new File(screens, String.format("%02d-%s.png", screen, activityClass.getSimpleName())));
                final WebView page = activity.findViewById(R.id.webView);
                shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, shadowOf(page).getLastLoadedUrl() + "#ok", false);
                System.out.println("Terms agreed, then started: " + waitForNextActivity(activity, application));
                System.out.println("Deep link: " + uri);
                intent = link;
                link = null;
                continue;
            }
            intent = waitForNextActivity(activity, application);
            writeScreen(activity, new File(screens, String.format("%02d-%s.png", screen, activityClass.getSimpleName())));
        }
        if (alml) {
            logInFromTheSideMenu(top, application, new File(screens, "side-menu-log-in.png"));
        }
    }

    /**
     * A member who signed in on this device before (the app keeps that they are registered) taps
     * the side menu's log-in; once the back end has answered, the menu is opened again.
     */
    private static void logInFromTheSideMenu(SideMenuBaseActivity top, Application application, File file) throws Exception {
        if (top == null) {
            System.out.println("No side menu reached: the log-in needs a link to the top screen (-Dlaunch.uri).");
            return;
        }
        final UserInfoSharedPreference member = UserInfoSharedPreference.getInstance(application);
        member.changeToLoggedInState();
        member.changeToLoggedOutState();
        top.openSideMenu();
        shadowOf(Looper.getMainLooper()).idle();
        top.getSupportFragmentManager().findFragmentByTag("fragment_tag_sidemenu").requireView()
                .findViewById(R.id.button_login).performClick();
        final long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (member.readUserName().isEmpty() && System.currentTimeMillis() < end) {
            AuthenticatorStandIn.runStartedServices(application);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // the app's answers to the log-in settle (the menu closes when the member changes)
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        top.openSideMenu();
        // the menu slides in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Side menu log-in: " + (member.isLoggedIn()
                ? "member " + member.readUserId() + " " + member.readUserName() : "not logged in"));
        writeScreen(top, file);
    }

    private static Intent waitForNextActivity(Activity activity, Application application) throws InterruptedException {
        final long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            // The main looper's clock moves with the wall clock, so delayed steps (the splash) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(application).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void writeScreen(Activity activity, File file) throws Exception {
        final View root = activity.getWindow().getDecorView();
        final int width = root.getWidth() > 0 ? root.getWidth() : 320;
        final int height = root.getHeight() > 0 ? root.getHeight() : 480;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getPath());
    }
}
