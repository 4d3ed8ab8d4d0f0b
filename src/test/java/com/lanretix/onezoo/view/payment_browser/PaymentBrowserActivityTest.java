/*
 * Covers the paid-plan browser, opened on the landing page for logged-in user u2 on the free plan.
 * setUp builds the activity with that URL and keeps its WebView and WebViewClient, so the tests
 * can call the client's hooks as page loads would. The first test shows that reaching the
 * completed page holds back presses until the payment state and comments are refreshed, and then
 * routes to the top. The second test sends a set of URLs through shouldOverrideUrlLoading and
 * checks which ones leave the app, are rewritten, load as normal or close the screen.
 */
package com.lanretix.onezoo.view.payment_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.top.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paid-plan web flow: its start page, the payment refresh on the completed page, its routes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBrowserActivityTest {

    /**
     * Landing page URL, passed in as KEY_URL and expected as the first load.
     */
    private static final String LP = "https://web.animalpark.example/paid/lp.html";

    private UserInfoSharedPreference userInfo;
    private PaymentBrowserActivity activity;
    private WebView webView;
    /**
     * The client the activity set on its WebView; calling it directly stands in for real
     * navigation.
     */
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        userInfo = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        userInfo.changeToLoggedInState();
        // The ID u2 must appear later as the id query on the cancellation page.
        userInfo.writeUserId("u2");
        // Starting from payment 0 lets the test see the refresh raise it to 1.
        userInfo.writeUserPayment(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentBrowserActivity.class)
                .putExtra(PaymentBrowserActivity.KEY_URL, LP);
        activity = Robolectric.buildActivity(PaymentBrowserActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView_default_browser);
        client = shadowOf(webView).getWebViewClient();
        // opened over another screen, so back closes it
        shadowOf(activity).setIsTaskRoot(false);
    }

    /**
     * Reports whether comment c4 is in the local Realm store; it only shows up after the paid
     * refresh.
     */
    private boolean paidComments() {
        for (CommentRealmModel comment : RealmDao.getInstance().selectData(CommentRealmModel.class)) {
            if ("c4".equals(comment.getCommentId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCompletedPageRefreshesThePlanThenReturnsToTheTop() throws Exception {
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(LP));
        // Starting the completed page is what begins the payment refresh.
        client.onPageStarted(webView, "https://web.animalpark.example/paid/completed.html", null);
        // back is held while the payment state loads
        activity.onBackPressed();
        // The first back press is held while the refresh runs.
        assertFalse(activity.isFinishing());
        // Keeps pressing back until one press is accepted, which happens only once the refresh is
        // done.
        ApiCalls.runUntil("back once the plan and comments are refreshed", () -> {
            activity.onBackPressed();
            return activity.isFinishing();
        });
        assertEquals(1, userInfo.readUserPayment());
        assertTrue(paidComments());

        // The onezoo scheme is handled in the app and returns to the top screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "onezoo://top_refresh/"));
        Intent top = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(0, top.getIntExtra("KEY_MOVIE_TAB", -1));
        // FLAG_ACTIVITY_CLEAR_TASK means the top opens as a fresh task and not over the browser.
        assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void routesSignInSchemesMyPageAndTheCancelConfirmation() {
        // The three outside schemes each go to the system as an ACTION_VIEW intent with the URL
        // unchanged.
        for (String url : new String[]{"control-auoneidsetting://open", "ast-servicestart://x", "auonemkt://app"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }
        // The confirm page is taken over and loaded again with the user's ID added as the id
        // query.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.animalpark.example/cancellation/confirm.html"));
        assertTrue(shadowOf(webView).getLastLoadedUrl()
                .startsWith("https://web.animalpark.example/cancellation/confirm.html?id=u2"));
        // Other pages on the same site return false, so the WebView loads them as normal.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://web.animalpark.example/paid/form.html"));
        // The my page link is handled by closing this browser.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.animalpark.example/mypage/index.html"));
        assertTrue(activity.isFinishing());
    }
}
