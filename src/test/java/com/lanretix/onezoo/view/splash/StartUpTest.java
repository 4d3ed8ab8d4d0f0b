/*
 * Walks the app's start-up through the FirstStart helper. startUp turns an optional deep link into
 * the intent for the first real screen, start builds the activity for an intent, and next reads
 * the intent that activity started. Tests set the terms agreement in shared preferences, or edit
 * the server's "news-android.json" to trigger update dialogs or mark the server unreachable. setUp
 * keeps a deep copy of that JSON, and restoreServer puts the copy back and clears the flag after
 * each test, so that edits made through version do not reach later tests.
 */
package com.lanretix.onezoo.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.FirstStart;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.AgreementInfoSharedPreference;
import com.lanretix.onezoo.view.agreement.AgreementActivity;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import apiserver.OnezooApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: launcher, splash loading the start-up data, terms on a first start, deep links, updates. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private Application app;
    /**
     * A live reference into the server data, so addProperty on it changes what the server returns.
     */
    private JsonObject version;
    /**
     * Taken before any test edits the data; restoreServer puts it back in place of the edited
     * object.
     */
    private JsonObject seedVersion;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        FirstStart.reset();
        app = RuntimeEnvironment.getApplication();
        version = OnezooApiServer.data().getAsJsonObject("staticJson").getAsJsonObject("news-android.json");
        seedVersion = version.deepCopy();
    }

    @After
    public void restoreServer() {
        OnezooApiServer.unreachable = false;
        OnezooApiServer.data().getAsJsonObject("staticJson").add("news-android.json", seedVersion);
    }

    /**
     * Records the terms as agreed at the given version, which lets startUp either skip the terms
     * or ask for them again.
     */
    private void agree(int termsVersion) {
        AgreementInfoSharedPreference.getInstance(app).setAgreeTerms();
        AgreementInfoSharedPreference.getInstance(app).setAgreedTermsVersion(termsVersion);
    }

    /**
     * Reads the tab bar label at the pager's current index; findViewByPosition returns null when
     * that row is not laid out, which would throw here.
     */
    private static String shownTab(Activity main) {
        final ViewPager pager = main.findViewById(R.id.video_container_pager);
        final RecyclerView tabs = main.findViewById(R.id.float_recycler_tab);
        final TextView tab = (TextView) tabs.getLayoutManager().findViewByPosition(pager.getCurrentItem());
        return tab.getText().toString();
    }

    @Test
    public void aFirstStartGoesThroughTheTermsToTheCategoryTabs() throws Exception {
        // A null argument means there is no deep link, and nothing is agreed yet, so the terms
        // come first.
        final Intent terms = FirstStart.startUp(null);
        assertEquals(AgreementActivity.class.getName(), terms.getComponent().getClassName());

        final Activity agreement = FirstStart.start(terms);
        final WebView page = agreement.findViewById(R.id.webView);
        final String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://web.animalapp.example/share/terms.html"));
        // The "#ok" anchor on the terms page records agreement; the checks below expect the flag
        // to be set and version 1 to be stored.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, url + "#ok", false);
        final Intent top = FirstStart.next(agreement);
        assertEquals(MainActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(AgreementInfoSharedPreference.getInstance(app).isAgreedTerms());
        assertEquals(1, AgreementInfoSharedPreference.getInstance(app).getAgreedTermsVersion());

        final Activity main = FirstStart.start(top);
        final ViewPager pager = main.findViewById(R.id.video_container_pager);
        final List<String> titles = new ArrayList<>();
        // Titles are read from the current item onward, so the list starts with the tab shown
        // first and follows the pager's order.
        for (int i = 0; i < 5; i++) {
            titles.add(pager.getAdapter().getPageTitle(pager.getCurrentItem() + i).toString());
        }
        // The server's categories between the app's own two, in sort order.
        assertEquals(Arrays.asList("おすすめ", "お知らせ", "お気に入り", "フレンド", "新着"), titles);
        assertEquals("おすすめ", shownTab(main));
    }

    @Test
    public void termsAreAskedAgainOnlyForANewerVersion() throws Exception {
        // A stored version of 0 is older than the server's, so startUp reopens the terms flagged
        // as an upgrade to version 1; after agree(1) it goes straight to the top.
        agree(0);
        final Intent update = FirstStart.startUp(null);
        assertEquals(AgreementActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra(AgreementActivity.KEY_VERSION_UPGRADE, false));
        assertEquals(1, update.getIntExtra(AgreementActivity.KEY_TERMS_VERSION, 0));

        agree(1);
        assertEquals(MainActivity.class.getName(), FirstStart.startUp(null).getComponent().getClassName());
    }

    @Test
    public void deepLinksOpenTheTabTheyName() throws Exception {
        agree(1);
        // Each known host selects its tab, and the unknown host falls back to the recommend tab.
        final String[][] links = {
                {"onezoo://recommend", "おすすめ"}, {"onezoo://news", "お知らせ"}, {"onezoo://favorite", "お気に入り"},
                {"onezoo://friend", "フレンド"}, {"onezoo://new_movie", "新着"}, {"onezoo://unknown", "おすすめ"}};
        for (String[] link : links) {
            final Intent top = FirstStart.startUp(link[0]);
            assertEquals(link[0], MainActivity.class.getName(), top.getComponent().getClassName());
            assertEquals(link[0], link[1], shownTab(FirstStart.start(top)));
        }
    }

    @Test
    public void zooAndMovieLinksOpenTheirScreensAndUnknownOnesTheTop() throws Exception {
        agree(1);
        // The name is URL-decoded before it goes into KEY_ZOO_NAME, so "%20" becomes a space; an
        // unknown zoo name or movie id falls back to the top screen.
        final Intent zoo = FirstStart.startUp("onezoo://zoo?name=Higashiyama%20Zoo");
        assertEquals(ZooActivity.class.getName(), zoo.getComponent().getClassName());
        assertEquals("Higashiyama Zoo", zoo.getStringExtra(ZooActivity.KEY_ZOO_NAME));
        assertEquals(MainActivity.class.getName(), FirstStart.startUp("onezoo://zoo?name=Nowhere").getComponent().getClassName());

        final Intent movie = FirstStart.startUp("onezoo://movie?id=m1");
        assertEquals(SearchResultMovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), FirstStart.startUp("onezoo://movie?id=m-unknown").getComponent().getClassName());
    }

    @Test
    public void aZooLinkThatAlsoCarriesAnIdStillOpensTheZoo() throws Exception {
        // The zoo case must not fall through into the movie case when the link has an id too.
        agree(1);
        final Intent zoo = FirstStart.startUp("onezoo://zoo?name=Higashiyama%20Zoo&id=m1");
        assertEquals(ZooActivity.class.getName(), zoo.getComponent().getClassName());
        assertEquals("Higashiyama Zoo", zoo.getStringExtra(ZooActivity.KEY_ZOO_NAME));
    }

    @Test
    public void anOptionalUpdateLetsTheStartGoOnAndAForcedOneOpensTheStore() throws Exception {
        // With required_version set and no "force", the dialog offers a negative button, and
        // declining lets the splash go on to the terms, since nothing is agreed.
        version.addProperty("required_version", 3.0);
        // The chain runs launcher intent, launcher activity, splash intent, splash activity, and
        // the update check happens on the splash.
        final Activity splash = FirstStart.start(FirstStart.next(FirstStart.start(FirstStart.launch(null))));
        ApiCalls.runUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_message_app_update), shadowOf(optional).getMessage().toString());
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(AgreementActivity.class.getName(), FirstStart.next(splash).getComponent().getClassName());

        // With "force" set, the negative button is hidden, and the positive button opens the store
        // URL as ACTION_VIEW and finishes the splash.
        version.addProperty("force", true);
        ShadowAlertDialog.reset();
        final Activity blocked = FirstStart.start(FirstStart.next(FirstStart.start(FirstStart.launch(null))));
        ApiCalls.runUntil("the forced update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_message_app_update_force), shadowOf(forced).getMessage().toString());
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the click run before the started intents
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent store = shadowOf(blocked).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://service.example/app/update.html", store.getDataString());
        assertTrue(blocked.isFinishing());
        // Only the store intent was started; the terms screen never follows a forced update.
        assertNull(shadowOf(blocked).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheSplashShowsItsErrorAndRetries() throws Exception {
        // With the server unreachable the splash shows the retry error and starts nothing; once
        // the server is reachable again, the positive button retries and the start goes on to the
        // terms.
        OnezooApiServer.unreachable = true;
        final Activity splash = FirstStart.start(FirstStart.next(FirstStart.start(FirstStart.launch(null))));
        ApiCalls.runUntil("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.splash_api_retry_error_message), shadowOf(error).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        OnezooApiServer.unreachable = false;
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AgreementActivity.class.getName(), FirstStart.next(splash).getComponent().getClassName());
    }
}
