/*
 * Exercises ZooActivity mostly through its WebViews' clients. Each test builds the activity from
 * an intent and waits with ApiCalls.runUntil until the fragment in R.id.root is the expected one.
 * It then calls shouldOverrideUrlLoading or doUpdateVisitedHistory on a client, as a link tap or
 * page navigation would. Finally it checks which fragment now fills R.id.root or which intent the
 * activity started. The static helpers keep no state: every startHarborTop call builds a new
 * activity through ZooActivity.startActivityForTop. setUp must run before any of them so that the
 * ApiCalls server is up and the media player reports a 90-second length.
 */
package com.lanretix.onezoo.view.zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;


import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.WebAppInterface;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.news_detail.NewsDetailFragment;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.stamp_rally.HelpStampRallyActivity;
import com.lanretix.onezoo.view.zoo.stamp_rally.PresentFragment;
import com.lanretix.onezoo.view.zoo.voice_guide.HelpVoiceGuideActivity;
import com.lanretix.onezoo.view.zoo.voice_guide.VoiceGuideFragment;
import com.lanretix.onezoo.view.zoo.access.AccessFragment;
import com.lanretix.onezoo.view.zoo.animal_list.AnimalListFragment;
import com.lanretix.onezoo.view.zoo.facility_info.FacilityInfoFragment;
import com.lanretix.onezoo.view.zoo.map.MapFragment;
import com.lanretix.onezoo.view.zoo.stamp_rally.StampRallyFragment;
import com.lanretix.onezoo.view.zoo.translucent_menu.TranslucentMenuFragment;
import com.lanretix.onezoo.view.zoo.voice_guide.VoiceGuideListFragment;
import com.lanretix.onezoo.view.zoo.zoo_news_list.ZooNewsListFragment;
import com.lanretix.onezoo.view.zoo.zoo_list.ZooListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** ZooActivity: the zoo list, a zoo's top page and its sections. */
@RunWith(RobolectricTestRunner.class)
public class ZooActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test, ahead of building any activity, so the fragments that the
        // tests wait for can get their data.
        ApiCalls.startServer();
        // Robolectric's MediaPlayer stands in for the player: each guide's voice lasts 90 s.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(90_000, 0));
    }

    /**
     * Returns the fragment currently in the R.id.root container, or null before the activity has
     * placed one there. The tests identify the current screen by this fragment's class.
     */
    static Fragment root(ZooActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * setup() drives the activity through create, start and resume, but the first fragment can
     * arrive only after work finishes later. For that reason this waits until R.id.root holds a
     * fragment before returning the activity.
     */
    static ZooActivity start(Intent intent) throws Exception {
        ActivityController<ZooActivity> controller = Robolectric.buildActivity(ZooActivity.class, intent).setup();
        ZooActivity activity = controller.get();
        ApiCalls.runUntil("the zoo list", () -> root(activity) != null);
        return activity;
    }

    @Test
    public void withoutExtrasTheZooListOpensAndAPickOpensThatZoosTop() throws Exception {
        // An intent without extras selects the zoo list rather than a zoo's top.
        ZooActivity activity = start(new Intent());
        assertTrue(root(activity) instanceof ZooListFragment);
        ListView list = activity.findViewById(R.id.list_view_zoo);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1 with id 1, the second and last of the two rows, which here leads to
        // the harbor zoo.
        list.performItemClick(null, 1, 1);
        ApiCalls.runUntil("the zoo top", () -> root(activity) instanceof ZooTopFragment);
        // The URL is split on "?" and only the part before it is compared, so any query parameters
        // the activity appends do not affect the check.
        assertEquals("https://service.example/zoo/harbor/",
                shadowOf((WebView) activity.findViewById(R.id.web_view_zoo_top)).getLastLoadedUrl().split("\\?")[0]);
        // Back from a top reached through the list starts MainActivity instead of returning to the
        // list.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The harbor zoo's top, opened as the zoo list or a search result opens it. */
    static ZooActivity startHarborTop() throws Exception {
        // Only the id, name and top URL are set; every other ZooModel field keeps its default.
        ZooModel zoo = new ZooModel();
        zoo.setZooId("z2");
        zoo.setZooName("Harbor Zoo");
        zoo.setZooTopUrl("https://service.example/zoo/harbor/");
        // A plain Activity acts as the caller, so the intent that startActivityForTop builds can
        // be read back from its shadow and replayed into start.
        android.app.Activity caller = Robolectric.setupActivity(android.app.Activity.class);
        ZooActivity.startActivityForTop(caller, zoo);
        return start(shadowOf(caller).getNextStartedActivity());
    }

    /**
     * Returns the client the activity attached to the WebView with the given id, read through
     * Robolectric's shadow.
     */
    static WebViewClient client(ZooActivity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getWebViewClient();
    }

    /**
     * Imitates a link tap by calling shouldOverrideUrlLoading directly and ignoring its result.
     * Callers check the outcome through the root fragment or the next started intent instead.
     */
    static void follow(ZooActivity activity, int webViewId, String url) {
        client(activity, webViewId).shouldOverrideUrlLoading((WebView) activity.findViewById(webViewId), url);
    }

    @Test
    public void zooTopLinksOpenTheZoosSections() throws Exception {
        // Each row pairs a link on the harbor top with the fragment class that must replace the
        // root. The news detail path leads to NewsDetailFragment, which lives outside the zoo
        // package.
        Object[][] table = {
                {"https://service.example/zoo/harbor/info/", FacilityInfoFragment.class},
                {"https://service.example/zoo/harbor/access/", AccessFragment.class},
                {"https://service.example/zoo/harbor/map.html", MapFragment.class},
                {"https://service.example/zoo/harbor/animallist/", AnimalListFragment.class},
                {"https://service.example/zoo/harbor/guide/", VoiceGuideListFragment.class},
                {"https://service.example/zoo/harbor/stamp/", StampRallyFragment.class},
                {"https://service.example/zoo/harbor/news/index.html", ZooNewsListFragment.class},
                {"https://service.example/zoo/harbor/news/detail/1", NewsDetailFragment.class},
        };
        for (Object[] row : table) {
            // A new activity for every row keeps one row's back stack from affecting the next row.
            ZooActivity activity = startHarborTop();
            assertTrue(root(activity) instanceof ZooTopFragment);
            follow(activity, R.id.web_view_zoo_top, (String) row[0]);
            // The URL doubles as the wait's label, so a timeout names the link that failed to
            // route.
            ApiCalls.runUntil((String) row[0], () -> ((Class<?>) row[1]).isInstance(root(activity)));
            // Opened from a link, each section goes on the back stack: Back returns to the top.
            activity.onBackPressed();
            ApiCalls.runUntil("back to the top", () -> root(activity) instanceof ZooTopFragment);
        }
        ZooActivity activity = startHarborTop();
        // The spot path shows a CommonMessageDialog, found by its tag, instead of changing the
        // root fragment.
        follow(activity, R.id.web_view_zoo_top, "https://service.example/zoo/harbor/spot/");
        ApiCalls.runUntil("the iOS-only dialog",
                () -> activity.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog") instanceof CommonMessageDialog);
        // A link to another host leaves the app through an ACTION_VIEW intent carrying that exact
        // URL.
        follow(activity, R.id.web_view_zoo_top, "https://www.example.org/park.html");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.example.org/park.html"), view.getData());
        // It is the history update to the top URL with the #backToTop fragment, not a click, that
        // starts MainActivity and finishes this activity.
        client(activity, R.id.web_view_zoo_top).doUpdateVisitedHistory(
                activity.findViewById(R.id.web_view_zoo_top), "https://service.example/zoo/harbor/#backToTop", false);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facilityAccessAndNewsRouteTheirLinks() throws Exception {
        // One activity runs through facilities, the menu and access; the news routes below use a
        // second one.
        ZooActivity activity = startHarborTop();
        follow(activity, R.id.web_view_zoo_top, "https://service.example/zoo/harbor/info/");
        ApiCalls.runUntil("facilities", () -> root(activity) instanceof FacilityInfoFragment);
        // The facilities page loads into R.id.web_view_zoo_category, the WebView id shared by the
        // sections tested here, so the later follow calls target that id.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.web_view_zoo_category)).getLastLoadedUrl()
                .startsWith("https://service.example/zoo/harbor/info/"));
        // A relative path on the zoo's site opens DefaultBrowserActivity, and the path is passed
        // unchanged under KEY_URL.
        follow(activity, R.id.web_view_zoo_category, "/zoo/harbor/info/tel.html");
        Intent inSite = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultBrowserActivity.class.getName(), inSite.getComponent().getClassName());
        assertEquals("/zoo/harbor/info/tel.html", inSite.getStringExtra("KEY_URL"));
        // An absolute link to another host gets ACTION_VIEW instead of an in-app page.
        follow(activity, R.id.web_view_zoo_category, "https://www.example.org/bus.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The nine-block button opens the zoo's menu, whose links route as the top's do.
        activity.findViewById(R.id.button_nine_block).performClick();
        // The menu lives in its own R.id.menu container, so it is looked up there and not in
        // R.id.root.
        ApiCalls.runUntil("the zoo menu", () -> activity.getSupportFragmentManager().findFragmentById(R.id.menu) instanceof TranslucentMenuFragment);
        // The menu's page loads into R.id.webView; as with the top, only the part before "?" is
        // compared.
        assertEquals("https://service.example/zoo/harbor/menu.html",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl().split("\\?")[0]);
        // A menu link replaces the root with AccessFragment, whose external links are then checked
        // like those of facilities.
        follow(activity, R.id.webView, "https://service.example/zoo/harbor/access/");
        ApiCalls.runUntil("access", () -> root(activity) instanceof AccessFragment);
        follow(activity, R.id.web_view_zoo_category, "https://www.example.org/bus.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        ZooActivity news = startHarborTop();
        follow(news, R.id.web_view_zoo_top, "https://service.example/zoo/harbor/news/index.html");
        ApiCalls.runUntil("the news list", () -> root(news) instanceof ZooNewsListFragment);
        // From the news list, a detail link replaces the root with NewsDetailFragment. An external
        // link on that detail page still leaves through ACTION_VIEW.
        follow(news, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/news/detail/7");
        ApiCalls.runUntil("a news item", () -> root(news) instanceof NewsDetailFragment);
        follow(news, R.id.web_view_zoo_category, "https://www.example.org/event.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(news).getNextStartedActivity().getAction());
    }

    @Test
    public void aNewsItemsBackButtonReturnsToTheNewsList() throws Exception {
        ZooActivity activity = startHarborTop();
        follow(activity, R.id.web_view_zoo_top, "https://service.example/zoo/harbor/news/index.html");
        ApiCalls.runUntil("the news list", () -> root(activity) instanceof ZooNewsListFragment);
        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/news/detail/7");
        ApiCalls.runUntil("a news item", () -> root(activity) instanceof NewsDetailFragment);
        // The button is looked up inside the current root fragment's view, not the activity's, so
        // it is the news item's own back button.
        root(activity).getView().findViewById(R.id.button_back).performClick();
        // Unlike Back on a top reached from the list, this back button returns to the news list
        // and leaves the activity running.
        assertFalse(activity.isFinishing());
        ApiCalls.runUntil("the news list again", () -> root(activity) instanceof ZooNewsListFragment);
    }

    @Test
    public void animalListShowsTheZoosAnimalsAndATapOpensTheSpecies() throws Exception {
        ZooActivity activity = startHarborTop();
        follow(activity, R.id.web_view_zoo_top, "https://service.example/zoo/harbor/animallist/");
        // The grid exists only after the animal list has loaded, so the wait checks both that the
        // view is present and that its adapter already holds two animals.
        ApiCalls.runUntil("the zoo's animals", () -> activity.findViewById(R.id.grid) != null
                && ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount() == 2);
        GridView grid = activity.findViewById(R.id.grid);
        // Clicks position 1, the second animal; the tap starts AnimalTypeActivity rather than
        // changing the root.
        grid.performItemClick(null, 1, 1);
        Intent species = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalTypeActivity.class.getName(), species.getComponent().getClassName());
    }

    @Test
    public void webMapHandsThePositionToThePageAndRoutesItsLinks() throws Exception {
        ZooActivity activity = startHarborTop();
        follow(activity, R.id.web_view_zoo_top, "https://service.example/zoo/harbor/map.html");
        ApiCalls.runUntil("the web map", () -> root(activity) instanceof MapFragment);
        WebView web = activity.findViewById(R.id.web_view_zoo_category);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://service.example/zoo/harbor/map.html"));
        // The web map page gets a WebAppInterface registered under the JavaScript name "android".
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof WebAppInterface);

        // The permission and the enabled GPS provider are set before onPageFinished, which is
        // called by hand here because Robolectric loads no page.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = activity.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        client(activity, R.id.web_view_zoo_category).onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(35.452);
        here.setLongitude(139.645);
        shadowOf(locations).simulateLocation(here);
        ApiCalls.runUntil("the position", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
        // The fix reaches the page as a call to window.setGeolocation. The expected string matches
        // the exact format, including the space before longitude and none before latitude.
        assertEquals("window.setGeolocation({latitude:35.452, longitude: 139.645});", shadowOf(web).getLastEvaluatedJavascript());

        // Under the map, an animaltype path opens AnimalTypeActivity, while other pages on the
        // zoo's site open DefaultBrowserActivity.
        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/map/animaltype/Harbor%20Zoo/Penguin");
        Intent species = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalTypeActivity.class.getName(), species.getComponent().getClassName());
        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/about.html");
        assertEquals(DefaultBrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/stamp/");
        ApiCalls.runUntil("the stamp rally", () -> root(activity) instanceof StampRallyFragment);
        // Back from the stamp rally returns to the map, so the map link put the rally on the back
        // stack.
        activity.onBackPressed();
        ApiCalls.runUntil("the map again", () -> root(activity) instanceof MapFragment);
        // A guide path from the map opens VoiceGuideFragment in the root.
        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/map/guide/Harbor%20Zoo/Penguin");
        ApiCalls.runUntil("the voice guide", () -> root(activity) instanceof VoiceGuideFragment);
    }

    @Test
    public void stampRallyDetailGetsThePassCodeAndThePresentSavesTheWallpaper() throws Exception {
        android.app.Activity caller = Robolectric.setupActivity(android.app.Activity.class);
        ZooModel harbor = new ZooModel();
        harbor.setZooStampUrl("https://service.example/zoo/harbor/stamp/");
        // Only the stamp URL is set on the model, and the activity opens straight on
        // StampRallyFragment without a top.
        ZooActivity.startActivityForStampList(caller, harbor);
        ZooActivity activity = start(shadowOf(caller).getNextStartedActivity());
        assertTrue(root(activity) instanceof StampRallyFragment);
        WebView web = activity.findViewById(R.id.web_view_zoo_category);
        WebViewClient pages = client(activity, R.id.web_view_zoo_category);
        String detail = "https://service.example/zoo/harbor/stamp/detail/3";
        // A detail page loads inside the rally; on it the position goes to the page.
        assertEquals(false, pages.shouldOverrideUrlLoading(web, detail));
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = activity.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // loadUrl first makes the detail URL the last loaded one, then onPageFinished fires for
        // it. On this page the fix goes to window.setPassCode rather than setGeolocation, so the
        // JavaScript call depends on which page finished.
        web.loadUrl(detail);
        pages.onPageFinished(web, detail);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(35.45);
        here.setLongitude(139.646);
        shadowOf(locations).simulateLocation(here);
        ApiCalls.runUntil("the pass code", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("window.setPassCode({latitude:35.45, longitude: 139.646});", shadowOf(web).getLastEvaluatedJavascript());

        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/stamp/animaltype/Harbor%20Zoo/Penguin");
        Intent species = shadowOf(activity).getNextStartedActivity();
        // The zoo name and species come from the last two path segments, with %20 decoded to a
        // space: "Harbor%20Zoo/Penguin" gives "Harbor Zoo" and "Penguin".
        assertEquals("Harbor Zoo", species.getStringExtra("KEY_ANIMAL_TYPE_ZOO_NAME"));
        assertEquals("Penguin", species.getStringExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE"));
        // The help button opens HelpStampRallyActivity as a separate activity.
        activity.findViewById(R.id.button_help).performClick();
        assertEquals(HelpStampRallyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/present/wallpaper/");
        ApiCalls.runUntil("the present", () -> root(activity) instanceof PresentFragment);
        // The image URL is built from the onezoo.server.url system property, so the download goes
        // to the ApiCalls server.
        String image = System.getProperty("onezoo.server.url") + "static-cdn.example/img/wallpaper-1.png";
        // true means the client handles the image link itself instead of letting the WebView load
        // it.
        assertEquals(true, client(activity, R.id.web_view_zoo_category)
                .shouldOverrideUrlLoading(activity.findViewById(R.id.web_view_zoo_category), image));
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The suggested file name is "present", then twelve digits, then ".png".
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("present\\d{12}\\.png"));
        Uri document = Uri.parse("content://documents/wallpaper.png");
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        // The output stream is registered under the document URI before the result arrives,
        // because handling RESULT_OK writes the image to that URI. The toast marks that the write
        // has ended.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);
        shadowOf(activity).receiveResult(create, android.app.Activity.RESULT_OK, new Intent().setData(document));
        ApiCalls.runUntil("the saved image", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // The stand-in serves a PNG: the document holds its signature.
        assertEquals((byte) 0x89, saved.toByteArray()[0]);
        assertEquals('P', saved.toByteArray()[1]);
    }

    @Test
    public void aPresentImageTheServerAnswers404ForIsReportedAsNotSaved() throws Exception {
        // An error status for the present image writes nothing and the user is told the save failed.
        android.app.Activity caller = Robolectric.setupActivity(android.app.Activity.class);
        ZooModel harbor = new ZooModel();
        harbor.setZooStampUrl("https://service.example/zoo/harbor/stamp/");
        ZooActivity.startActivityForStampList(caller, harbor);
        ZooActivity activity = start(shadowOf(caller).getNextStartedActivity());
        // Same route into the present as in the test above, with a fresh activity.
        follow(activity, R.id.web_view_zoo_category, "https://service.example/zoo/harbor/present/wallpaper/");
        ApiCalls.runUntil("the present", () -> root(activity) instanceof PresentFragment);
        // The stand-in holds no such image, so it answers 404.
        follow(activity, R.id.web_view_zoo_category, System.getProperty("onezoo.server.url") + "static-cdn.example/zoo/nowhere/wallpaper-1.png");
        // The create-document intent is still started for a missing image, so the failure surfaces
        // only after the document is chosen.
        Intent create = shadowOf(activity).getNextStartedActivity();
        Uri document = Uri.parse("content://documents/wallpaper.png");
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);
        shadowOf(activity).receiveResult(create, android.app.Activity.RESULT_OK, new Intent().setData(document));
        ApiCalls.runUntil("the toast", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // The toast text is the app's could-not-save message.
        assertEquals("画像が保存できませんでした", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Nothing reached the registered stream.
        assertEquals(0, saved.size());
    }

    @Test
    public void helpPagesLoadAndCloseOnTheirCloseLink() throws Exception {
        // Both help activities share the same loading and closing behaviour, so one loop checks
        // them both.
        for (Class<? extends android.app.Activity> help : java.util.List.of(HelpStampRallyActivity.class, HelpVoiceGuideActivity.class)) {
            android.app.Activity page = Robolectric.setupActivity(help);
            WebView web = page.findViewById(R.id.webView);
            // Each help page loads a URL containing "/share/" as soon as the activity is set up.
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("/share/"));
            // Reporting the loaded URL with "#close" appended as a history update is what finishes
            // a help page.
            shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, shadowOf(web).getLastLoadedUrl() + "#close", false);
            assertTrue(page.isFinishing());
        }
    }
}
