/*
 * Robolectric tests of DefaultBrowserActivity, the in-app browser. setUp logs in as member u2 with
 * payment 0, opens a news page on the site, and keeps the WebView's client so the tests can call
 * its callbacks the way the WebView would. From shouldOverrideUrlLoading, true means the app took
 * the link itself and false means the WebView loads it. The payment test checks that leaving a
 * completed payment page waits for the member's plan to be read again.
 */
package com.lanretix.onezoo.view.default_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app browser: its page, its routes, and the plan refresh on a completed payment. */
@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserActivityTest {

    /**
     * Base address of the site; the pages below are paths under it.
     */
    private static final String SITE = "https://web.animalstream.example/";

    private UserInfoSharedPreference userInfo;
    private DefaultBrowserActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        userInfo = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        userInfo.changeToLoggedInState();
        userInfo.writeUserId("u2");
        userInfo.writeUserPayment(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultBrowserActivity.class)
                .putExtra(DefaultBrowserActivity.KEY_URL, SITE + "news/1.html");
        activity = Robolectric.buildActivity(DefaultBrowserActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView_default_browser);
        client = shadowOf(webView).getWebViewClient();
        // opened over another screen, so back closes it
        shadowOf(activity).setIsTaskRoot(false);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routesItsLinks() {
        // Only the start is compared because the loaded URL can carry a query added by the screen.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(SITE + "news/1.html"));
        // A link to another host opens outside the app with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page.html"));
        Intent out = next();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page.html", out.getDataString());
        // The bare top address of the site opens AboutOneZooActivity instead of loading.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://animalstream.example/"));
        assertEquals(AboutOneZooActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(webView, SITE + "cancellation/confirm.html"));
        // The cancellation page is loaded again with the member's id appended, here u2 from setUp.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(SITE + "cancellation/confirm.html?id=u2"));
        // Another page on the same site is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(webView, SITE + "news/2.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, SITE + "mypage/index.html"));
        // A link to My Page closes the browser rather than loading the page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCompletedPaymentHoldsBackUntilThePlanIsRefreshed() throws Exception {
        // Reporting the start of the paid completed page is what makes back wait for the plan
        // refresh.
        client.onPageStarted(webView, SITE + "paid/completed.html", null);
        // The first back press must not close the screen while the refresh is pending.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Back is pressed again on each step until it closes the screen, which happens only after
        // the refresh.
        ApiCalls.runUntil("back once the plan is refreshed", () -> {
            activity.onBackPressed();
            return activity.isFinishing();
        });
        // The refreshed plan from the server changes the saved payment for u2 from 0 to 1.
        assertEquals(1, userInfo.readUserPayment());
    }
}
