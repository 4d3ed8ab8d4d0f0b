/*
 * Walks AgreementActivity through its terms page in a Robolectric WebView. The user's answer is
 * simulated by reporting a visit to the loaded URL plus a fragment, and the tests then check the
 * stored agreement, the next screen and whether the activity finishes. FirstStart is reset before
 * each test; FirstStart.start launches the activity from an intent and FirstStart.next reads the
 * one it starts. The server can be made unreachable through a static flag, which the @After method
 * clears.
 */
package com.lanretix.onezoo.view.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.FirstStart;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.AgreementInfoSharedPreference;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.top.MainActivity;

import apiserver.OnezooApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terms: accepting them (first start or a newer version), a failed acceptance, the read-only page. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        FirstStart.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void reachable() {
        // The flag is static and shared, so leaving it set would make every later test that calls
        // the server fail.
        OnezooApiServer.unreachable = false;
    }

    private static WebView page(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The terms page reports the user's answer by moving to its own URL with a fragment. */
    private static void answer(Activity activity, String fragment) {
        final WebView page = page(activity);
        // The client's doUpdateVisitedHistory is called directly with the last loaded URL plus the
        // fragment, which is the callback a navigation on the real page would produce.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, shadowOf(page).getLastLoadedUrl() + fragment, false);
    }

    @Test
    public void acceptingNewerTermsStoresTheirVersionAndOpensTheTop() throws Exception {
        final Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        // Started as an update to version 2 from a plain activity; the terms screen is the
        // activity it starts.
        AgreementActivity.startActivityForUpdate(splash, 2);
        final Activity terms = FirstStart.start(shadowOf(splash).getNextStartedActivity());
        // The update variant of the terms page is the one loaded.
        assertTrue(shadowOf(page(terms)).getLastLoadedUrl().startsWith("https://web.animalapp.example/share/terms_update.html"));

        answer(terms, "#ok_update");
        assertTrue(AgreementInfoSharedPreference.getInstance(app).isAgreedTerms());
        assertEquals(2, AgreementInfoSharedPreference.getInstance(app).getAgreedTermsVersion());
        assertEquals(MainActivity.class.getName(), FirstStart.next(terms).getComponent().getClassName());
        assertTrue(terms.isFinishing());
        // "#ok_update" holds "#ok" too, yet the guest info is not fetched (no spinner), so the top opens once.
        assertEquals(View.GONE, terms.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void withoutTheGuestInfoTheTermsStayUnagreedWithErrorCode140() throws Exception {
        AgreementActivity.startActivityForNewUser(app, 1);
        final FragmentActivity terms = (FragmentActivity) FirstStart.start(shadowOf(app).getNextStartedActivity());
        // The server is made unreachable only after the page has loaded, so only the guest-info
        // request that follows "#ok" fails.
        OnezooApiServer.unreachable = true;
        answer(terms, "#ok");
        // The error dialog appears asynchronously, so the test polls for its tag.
        ApiCalls.runUntil("the error dialog", () -> terms.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog") != null);
        final DialogFragment error = (DialogFragment) terms.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog");
        // The dialog carries code 140. The terms stay unagreed, nothing is started and the screen
        // does not finish.
        assertEquals("140", error.getArguments().getString("KEY_ERROR_CODE"));
        assertFalse(AgreementInfoSharedPreference.getInstance(app).isAgreedTerms());
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertFalse(terms.isFinishing());
    }

    @Test
    public void fromTheSideMenuTheTermsAreReadOnlyAndLinksOpenTheBrowserScreen() throws Exception {
        // As the side menu's terms entry starts it.
        final Intent intent = new Intent(app, AgreementActivity.class).putExtra("KEY_FROM_SIDE_MENU", true);
        final Activity terms = FirstStart.start(intent);
        assertTrue(shadowOf(page(terms)).getLastLoadedUrl().startsWith("https://web.animalapp.example/share/terms_sidemenu.html"));

        final String link = "https://web.animalapp.example/share/privacy.html";
        // shouldOverrideUrlLoading returns true, so the WebView does not load the link itself;
        // DefaultBrowserActivity is started instead, with the link as KEY_URL.
        assertTrue(shadowOf(page(terms)).getWebViewClient().shouldOverrideUrlLoading(page(terms), link));
        final Intent browser = shadowOf(terms).getNextStartedActivity();
        assertEquals(DefaultBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(link, browser.getStringExtra("KEY_URL"));

        // Back only finishes the screen. Reading the terms from the side menu never records an
        // agreement.
        terms.findViewById(R.id.button_back).performClick();
        assertTrue(terms.isFinishing());
        assertFalse(AgreementInfoSharedPreference.getInstance(app).isAgreedTerms());
    }
}
