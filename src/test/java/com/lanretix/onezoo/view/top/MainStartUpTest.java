/*
 * Checks which screen MainActivity opens by itself after the start-up, using Robolectric to build
 * activities and read the intents they start. Each test begins from setUp's state, with FirstStart
 * reset and the terms agreed at version 1. It then sets the tutorial flag, the stored time of the
 * start-up news or the location permission before startTop builds the top screen. Pausing and
 * resuming the same MainActivity controller makes it decide again, so a test can change stored
 * state in between and read what it opens next through nextScreen.
 */
package com.lanretix.onezoo.view.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.FirstStart;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.AgreementInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.CompletedTutorialInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ImportantInfoSharedPreference;
import com.lanretix.onezoo.view.news_detail.NewsDetailFragment;
import com.lanretix.onezoo.view.start_up_news.StartUpNewsActivity;
import com.lanretix.onezoo.view.top.tutorial.TutorialActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** What the top screen opens by itself once the start is done: tutorial, start-up news, the zoo you stand in. */
@RunWith(RobolectricTestRunner.class)
public class MainStartUpTest {

    /**
     * The Robolectric application; its preferences carry the state that each test changes between
     * the screens it drives.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started and FirstStart reset before each test, so no test sees another's
        // start-up state.
        ApiCalls.startServer();
        FirstStart.reset();
        app = RuntimeEnvironment.getApplication();
        // The agreement and its version are stored before any screen is built, so every test
        // starts with the terms already accepted.
        AgreementInfoSharedPreference.getInstance(app).setAgreeTerms();
        AgreementInfoSharedPreference.getInstance(app).setAgreedTermsVersion(1);
    }

    /** The app's start up to the top screen, which is started and returned. */
    private ActivityController<MainActivity> startTop() throws Exception {
        // FirstStart.startUp is given null and its returned intent is used to build the top
        // screen; intents started on the way are cleared so that the tests see only what
        // MainActivity itself starts.
        final Intent top = FirstStart.startUp(null);
        shadowOf(app).clearNextStartedActivities();
        // setup() runs create, start and resume, so MainActivity has already made its first choice
        // of screen when this returns.
        return Robolectric.buildActivity(MainActivity.class, top).setup();
    }

    private static String nextScreen(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the one after it; null means nothing was started.
        final Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void newsLastShownAt(long time) {
        // commit() writes synchronously, so the new display time is stored before the next resume
        // reads it.
        app.getSharedPreferences("appPref", Context.MODE_PRIVATE).edit().putLong("KEY_IMPORTANT_INFO_DISP_TIME", time).commit();
    }

    @Test
    public void theTutorialIsShownUntilItIsDone() throws Exception {
        final ActivityController<MainActivity> main = startTop();
        // With the tutorial not yet completed, the first screen the top opens is the tutorial.
        final Intent tutorial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        final Activity tutorialActivity = FirstStart.start(tutorial);
        // The last child of the tutorial's root layout is clicked as the control that ends it;
        // this must finish the activity and store the tutorial as completed.
        final ViewGroup page = (ViewGroup) ((ViewGroup) tutorialActivity.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(page.getChildCount() - 1).performClick();
        assertTrue(tutorialActivity.isFinishing());
        assertTrue(CompletedTutorialInfoSharedPreference.getInstance(app).isCompletedTutorial());

        // Resuming the top after the tutorial makes it decide again, and it now moves on to the
        // start-up news.
        main.pause().resume();
        assertEquals(StartUpNewsActivity.class.getName(), nextScreen(main.get()));
    }

    @Test
    public void theStartUpNewsIsShownOnceADayWithItsLinksInside() throws Exception {
        CompletedTutorialInfoSharedPreference.getInstance(app).completeTutorial();
        final ActivityController<MainActivity> main = startTop();
        final Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StartUpNewsActivity.class.getName(), intent.getComponent().getClassName());
        final String url = "https://service.example/info/important.html";
        // The news address is handed over as an intent extra, and the loaded page must start with
        // it, which allows extra text after it.
        assertEquals(url, intent.getStringExtra(StartUpNewsActivity.KEY_STARTUP_URL));

        final FragmentActivity news = (FragmentActivity) FirstStart.start(intent);
        final WebView page = news.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(url));
        final String link = "https://service.example/info/news-1.html";
        // A link tapped inside the page is taken over by the app (shouldOverrideUrlLoading returns
        // true) and, once the main looper runs the posted work, shown as a NewsDetailFragment
        // inside the same activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.getSupportFragmentManager().findFragmentById(R.id.root) instanceof NewsDetailFragment);
        news.findViewById(R.id.close_button).performClick();
        assertTrue(news.isFinishing());

        main.pause().resume();
        // Having shown the news once, a resume on the same day opens nothing.
        assertNull(nextScreen(main.get()));

        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // A display time of exactly midnight today still counts as today, so nothing opens; at
        // today's midnight T, storing T suppresses the news while T - 1 falls on yesterday and
        // brings it back.
        newsLastShownAt(today.getTimeInMillis());
        main.pause().resume();
        assertNull(nextScreen(main.get()));

        newsLastShownAt(today.getTimeInMillis() - 1);
        main.pause().resume();
        assertEquals(StartUpNewsActivity.class.getName(), nextScreen(main.get()));
    }

    @Test
    public void insideAZooTheTopOpensThatZoo() throws Exception {
        CompletedTutorialInfoSharedPreference.getInstance(app).completeTutorial();
        ImportantInfoSharedPreference.getInstance(app).writeImportantInfoDisplayedTime();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MainActivity main = startTop().get();
        // With the tutorial done, the news seen today and fine location granted, nothing opens
        // until a location arrives.
        assertNull(nextScreen(main));

        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.156);
        here.setLongitude(136.979);
        here.setTime(System.currentTimeMillis());
        // The fix is fed through the shadow LocationManager; FirstStart.next then returns what
        // MainActivity started, expected to be ZooActivity with the zoo name, and the top screen
        // finishes itself.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        final Intent zoo = FirstStart.next(main);
        assertEquals(ZooActivity.class.getName(), zoo.getComponent().getClassName());
        assertEquals("Higashiyama Zoo", zoo.getStringExtra(ZooActivity.KEY_ZOO_NAME));
        assertTrue(main.isFinishing());
    }
}
