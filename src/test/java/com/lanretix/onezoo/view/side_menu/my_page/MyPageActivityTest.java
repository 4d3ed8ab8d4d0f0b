/*
 * Drives MyPageActivity under Robolectric against the test API server with user "u2" logged in.
 * Each test feeds the activity's WebView client the URLs or anchors the page would produce, then
 * checks which screen the next started intent names. setUp writes the login state and the user id
 * before building the activity, so the first page load already carries the id. Started intents are
 * read one at a time through next(), so each read sees the screen started after the last one read.
 */
package com.lanretix.onezoo.view.side_menu.my_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.about_paying_member.AboutPayingMemberActivity;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.login.user_info_editing.UserInfoEditingActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.side_menu.my_page.friend_favorite.FriendFavoriteActivity;
import com.lanretix.onezoo.view.web_error.WebErrorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** My Page: the member's page, its routes to native screens, the logout and load errors. */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest {

    /**
     * Base URL of My Page; tests append "?id=", anchors and other query strings to it to act out
     * navigation inside the page.
     */
    private static final String PAGE = "https://web.service.example/mypage/index.html";

    private MyPageActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the activity is built, because both the first load and the
        // logout reload depend on it.
        ApiCalls.startServer();
        UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // Both writes must come before buildActivity below, since loadsThePageOfTheUser expects
        // the first loaded URL to carry "?id=u2".
        userInfo.changeToLoggedInState();
        userInfo.writeUserId("u2");
        activity = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // This is the client the activity installed on its WebView; tests call its callbacks
        // directly in place of real page navigation.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Returns the oldest started intent not yet read and removes it, or null when nothing more was
     * started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsThePageOfTheUser() {
        // startsWith rather than equals leaves room for more query parameters after the id.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(PAGE + "?id=u2"));
    }

    @Test
    public void pageAnchorsOpenNativeScreens() {
        // The activity reacts to anchor changes through doUpdateVisitedHistory, and the fragment
        // after "#" picks the native screen.
        client.doUpdateVisitedHistory(webView, PAGE + "#edit", false);
        assertEquals(UserInfoEditingActivity.class.getName(), next().getComponent().getClassName());
        client.doUpdateVisitedHistory(webView, PAGE + "#friend", false);
        Intent friends = next();
        assertEquals(FriendFavoriteActivity.class.getName(), friends.getComponent().getClassName());
        assertTrue(friends.getBooleanExtra("KEY_FRIEND_SELECTED", false));
        client.doUpdateVisitedHistory(webView, PAGE + "#bookmark", false);
        // The bookmark anchor must set KEY_FRIEND_SELECTED to false; the default of true makes a
        // missing extra fail the check.
        assertFalse(next().getBooleanExtra("KEY_FRIEND_SELECTED", true));
        // A URL with no anchor starts nothing, so next() returns null.
        client.doUpdateVisitedHistory(webView, PAGE + "?id=u2", false);
        assertNull(next());
    }

    @Test
    public void linksOpenCouponPaidAndPaymentScreens() {
        // A return of true means the activity handled the link itself and the WebView does not
        // load it; the coupon link opens the dialog activity with dialog type 10.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.service.example/coupon/index.html?id=u2"));
        Intent coupon = next();
        assertEquals(NonMembersDialogActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(10, coupon.getIntExtra("KEY_DIALOG_TYPE", 0));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.service.example/about/paid.html"));
        assertEquals(AboutPayingMemberActivity.class.getName(), next().getComponent().getClassName());
        // The web host, the bare service host and the cancellation page all go to the payment
        // browser, and the URL is passed on unchanged under KEY_URL.
        for (String url : new String[]{"https://web.service.example/paid/lp.html", "https://service.example/paid/lp.html",
                "https://web.service.example/cancellation/index.html"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent payment = next();
            assertEquals(PaymentBrowserActivity.class.getName(), payment.getComponent().getClassName());
            assertEquals(url, payment.getStringExtra("KEY_URL"));
        }
        // The same page with a different query string stays in the WebView, so
        // shouldOverrideUrlLoading returns false.
        assertFalse(client.shouldOverrideUrlLoading(webView, PAGE + "?id=u2&p=2"));
        // a paid-plan page reloads My Page on return
        activity.onPause();
        activity.onResume();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(PAGE + "?id=u2"));
    }

    @Test
    public void logoutAsksThenReloadsTheGuestCommentsAndCloses() throws Exception {
        // The "#login" anchor opens a confirmation DialogFragment tagged "CommonMessageDialog";
        // idling the main looper lets the fragment transaction commit so that findFragmentByTag
        // can find it.
        client.doUpdateVisitedHistory(webView, PAGE + "#login", false);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes only after server work, so the test polls until the activity is
        // finishing instead of asserting right after the click.
        ApiCalls.runUntil("My Page to close", activity::isFinishing);
        assertFalse(UserInfoSharedPreference.getInstance(activity).isLoggedIn());
        // the comments for a logged-out free plan replace the member's
        assertEquals("c5", RealmDao.getInstance().selectData(CommentRealmModel.class).get(0).getCommentId());
    }

    @Test
    public void aLoadErrorShowsTheErrorScreen() {
        // The request is passed as null; the 503 status of the response is what reaches the error
        // screen as ERROR_CODE.
        client.onReceivedHttpError(webView, null, new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", null, null));
        Intent error = next();
        assertEquals(WebErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(503, error.getIntExtra("ERROR_CODE", 0));
    }
}
