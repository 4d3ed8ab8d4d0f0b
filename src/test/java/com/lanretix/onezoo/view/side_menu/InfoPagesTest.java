/*
 * Checks the web-based information screens of the side menu. Each test builds one screen, confirms
 * what its WebView loaded first, then hands links to that WebView's client as the page would, and
 * checks where they lead. A link the client takes may start another activity, whose class and
 * KEY_URL extra are compared; a link left to the WebView starts nothing. setUp signs in a user
 * with an id, which the coupon and paid-membership pages carry in their URLs.
 */
package com.lanretix.onezoo.view.side_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.about_paying_member.AboutPayingMemberActivity;
import com.lanretix.onezoo.view.about_zoo_member.AboutZooMemberActivity;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.side_menu.app_info.AppInfoActivity;
import com.lanretix.onezoo.view.side_menu.contact_us.ContactUsActivity;
import com.lanretix.onezoo.view.side_menu.frequently_asked_questions.FrequentlyAskedQuestionsActivity;
import com.lanretix.onezoo.view.side_menu.one_zoo_coupon.OneZooCouponActivity;
import com.lanretix.onezoo.view.side_menu.privacy_policy.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The information pages of the menu: each loads its page and routes its links. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * The activity, webView and client fields are set by open and read by follow, so each test
     * must call open first.
     */
    private Activity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // A signed-in user with an id, so screens that add the user id to a URL have one; the
        // coupon test expects it as id=u2.
        UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        userInfo.changeToLoggedInState();
        userInfo.writeUserId("u2");
    }

    private void open(Class<? extends Activity> screen, String page) {
        activity = Robolectric.buildActivity(screen).setup().get();
        webView = activity.findViewById(R.id.webView);
        // The client is taken from the shadow so the tests can call its callbacks directly, as a
        // real WebView would when the page navigates.
        client = shadowOf(webView).getWebViewClient();
        // Only the start of the URL is compared, so parameters the screen appends after it don't
        // break the match; on failure the message shows the URL actually loaded.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page));
    }

    /** Sends the link as the page would and returns the screen it opened (null if none). */
    private Intent follow(String url, boolean handled) {
        // The URL doubles as the failure message. The expected boolean is true when the client
        // takes the link itself and false when it leaves the link to the WebView.
        assertEquals(url, handled, client.shouldOverrideUrlLoading(webView, url));
        // Pops the next started intent, which is null when the link only moved within the WebView.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String url, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A null url skips the extra check, for screens opened without a KEY_URL.
        if (url != null) {
            assertEquals(url, intent.getStringExtra("KEY_URL"));
        }
    }

    @Test
    public void aboutOneZooOpensEveryLinkInThePaymentBrowser() {
        open(AboutOneZooActivity.class, "https://portal.example/?view=app");
        String lp = "https://service.example/paid/lp.html";
        assertOpens(PaymentBrowserActivity.class, lp, follow(lp, true));
    }

    @Test
    public void appInfoKeepsNoticesAndOpensOtherLinksInTheBrowser() {
        open(AppInfoActivity.class, "https://web.service.example/share/notification/index.html");
        String detail = "https://web.service.example/share/notification/detail.html?id=3";
        // A notice detail page stays inside the WebView: the client returns false and starts
        // nothing.
        assertNull(follow(detail, false));
        // The title is checked after the visited-history callback, which is where the screen
        // reacts to the page having changed.
        client.doUpdateVisitedHistory(webView, detail, false);
        assertEquals("アプリからのお知らせ", ((android.widget.TextView) activity.findViewById(R.id.text_title)).getText().toString());
        String other = "https://service.example/event.html";
        assertOpens(DefaultBrowserActivity.class, other, follow(other, true));
    }

    @Test
    public void faqOpensAboutOrTheBrowser() {
        open(FrequentlyAskedQuestionsActivity.class, "https://web.service.example/share/qa_android.html");
        // The site's top page opens the About screen with no URL extra; other pages of the site go
        // to the default browser with their URL.
        assertOpens(AboutOneZooActivity.class, null, follow("https://service.example/", true));
        String other = "https://service.example/help/video.html";
        assertOpens(DefaultBrowserActivity.class, other, follow(other, true));
    }

    @Test
    public void contactUsCallsAfterThePermissionAndOpensTheFaq() {
        open(ContactUsActivity.class, "https://web.service.example/share/contact.html");
        // the system asks for the permission first
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", follow("tel:0120000000", true).getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric doesn't answer permission requests on its own, so the grant is reported by
        // calling the callback directly with code 100.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0120000000", call.getDataString());
        assertOpens(FrequentlyAskedQuestionsActivity.class, null,
                follow("https://web.service.example/share/qa_android.html", true));
        String form = "https://service.example/contact/form.html";
        assertOpens(DefaultBrowserActivity.class, form, follow(form, true));
    }

    @Test
    public void privacyPolicyOpensOtherSitesOutside() {
        open(PrivacyPolicyActivity.class, "https://www.carrier.example/app-policy/android/app-policy-2.0.html");
        Intent out = follow("https://www.carrier.example/privacy/", true);
        // A page on another site leaves the app through an ACTION_VIEW intent, while the service's
        // own terms page opens in the app's default browser.
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        String own = "https://web.animal-movies.example/share/terms.html";
        assertOpens(DefaultBrowserActivity.class, own, follow(own, true));
    }

    @Test
    public void couponPageAddsTheUserToTheUseLink() {
        open(OneZooCouponActivity.class, "https://web.animal-app.example/coupon/index.html?id=u2");
        // The client takes the use link but starts nothing: it reloads the link in the same
        // WebView with the user id appended, as the next check shows.
        assertNull(follow("https://web.animal-app.example/coupon/utilize.html", true));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://web.animal-app.example/coupon/utilize.html?id=u2"));
        // The detail link is left to the WebView, and no activity is started.
        assertNull(follow("https://web.animal-app.example/coupon/detail.html", false));
    }

    @Test
    public void membershipGuidesOpenThePortalOutside() {
        open(AboutZooMemberActivity.class, "https://web.portal.example/about/free.html");
        // The link to the portal is a fragment change on the same page, so it is reported through
        // doUpdateVisitedHistory; the screen answers with an intent whose data is the portal's top
        // page.
        client.doUpdateVisitedHistory(webView, "https://web.portal.example/about/free.html#service", false);
        assertEquals("https://portal.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // open overwrites the fields, so the following calls go to the second screen's WebView
        // client.
        open(AboutPayingMemberActivity.class, "https://web.portal.example/about/paid.html?id=u2");
        client.doUpdateVisitedHistory(webView, "https://web.portal.example/about/paid.html?id=u2#service", false);
        assertEquals("https://portal.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
