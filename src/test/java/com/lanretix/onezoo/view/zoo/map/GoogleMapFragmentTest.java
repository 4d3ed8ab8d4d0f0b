/*
 * Builds one ZooActivity on the Higashiyama zoo's native map in setUp. Each test then drives the
 * GoogleMap held in the map field: camera zoom, marker visibility, marker clicks and polylines.
 * Before building the activity, setUp logs the user out, grants fine location with GPS enabled,
 * and stores the zoos' areas through SplashRepository. It then follows the top's map.html link and
 * waits for twelve markers. The helpers find markers by the name in their tag and wait for the
 * info panel, so they rely on tags being AreaInfoModel or IName.
 */
package com.lanretix.onezoo.view.zoo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.SplashRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.AreaInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IName;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.zoo.scope.OneZooScopeActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;
import com.lanretix.onezoo.view.zoo.stamp_rally.StampRallyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The native zoo map (the Google Maps stand-in keeps what the fragment lays on it) and the map list. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapFragmentTest {

    /**
     * The controller is kept so that a test can pause and resume the activity.
     */
    private org.robolectric.android.controller.ActivityController<ZooActivity> controller;
    private ZooActivity activity;
    /**
     * The map taken from the SupportMapFragment under R.id.map among GoogleMapFragment's child
     * fragments.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // Logged out so the scope test begins as a guest.
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).changeToLoggedOutState();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The zoos' areas, stored as the splash stores them.
        AtomicReference<Object> stored = new AtomicReference<>();
        // One callback serves both success and failure, and await waits until either one has set
        // the reference.
        SplashRepository.getInstance(RuntimeEnvironment.getApplication()).connectZooGeoCodeApi(stored::set, stored::set);
        ApiCalls.await(stored);

        ZooModel zoo = new ZooModel();
        zoo.setZooId("z1");
        zoo.setZooName("Higashiyama Zoo");
        zoo.setZooTopUrl("https://service.example/zoo/higashiyama/");
        Activity caller = Robolectric.setupActivity(Activity.class);
        ZooActivity.startActivityForTop(caller, zoo);
        controller = Robolectric.buildActivity(ZooActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        activity = controller.get();
        ApiCalls.runUntil("the zoo top", () -> root() != null);
        WebView top = activity.findViewById(R.id.web_view_zoo_top);
        // The same map.html link that gave the harbor zoo a web MapFragment gives this zoo
        // GoogleMapFragment.
        shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "https://service.example/zoo/higashiyama/map.html");
        ApiCalls.runUntil("the native map", () -> root() instanceof GoogleMapFragment);
        map = ((SupportMapFragment) root().getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        // 2 areas, 3 facilities, a shop and 2 animals with a small and a large marker each, and the user's position.
        ApiCalls.runUntil("the markers", () -> map.getMarkers().size() == 12);
    }

    private Fragment root() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /** The names on the markers shown, sorted. */
    private List<String> shown() {
        // Hidden markers and markers whose tag yields no name are skipped, so the list shows only
        // what the current zoom and filters leave visible.
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible() && label(marker) != null) {
                names.add(label(marker));
            }
        }
        // Sorting makes the comparison independent of the order in which markers were added.
        Collections.sort(names);
        return names;
    }

    /**
     * Areas keep their name in getProperties().getArea(); other tags must implement IName. Any
     * other tag, including null, gives null.
     */
    private static String label(Marker marker) {
        if (marker.getTag() instanceof AreaInfoModel) {
            return ((AreaInfoModel) marker.getTag()).getProperties().getArea();
        }
        return marker.getTag() instanceof IName ? ((IName) marker.getTag()).getName() : null;
    }

    /**
     * nth counts matching markers in the map's order. For nth 1, the first match tests 1 == 0 and
     * fails, leaving nth at 0, and the second match tests 0 == 0 and is returned. If fewer markers
     * match, AssertionError is thrown with the name.
     */
    private Marker marker(String name, int nth) {
        for (Marker marker : map.getMarkers()) {
            if (name.equals(label(marker)) && nth-- == 0) {
                return marker;
            }
        }
        throw new AssertionError(name);
    }

    private void zoom(float zoom) {
        // Keeps the current centre and changes only the zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, zoom));
    }

    private void select(Marker marker, String name) throws Exception {
        // clickMarker must report the click as handled. The wait compares with contentEquals
        // because getText returns a CharSequence.
        assertTrue(map.clickMarker(marker));
        ApiCalls.runUntil("the panel of " + name, () -> name.contentEquals(((TextView) activity.findViewById(R.id.info_name)).getText()));
    }

    @Test
    public void mapLaysTheZoosTilesStyleAndMarkersByZoomBandAndFilter() throws Exception {
        assertNotNull(map.getMapStyle());
        // The first tile overlay's provider serves image data; byte 0 is 0x89, the first byte of
        // the PNG signature.
        Tile tile = map.getTileOverlays().get(0).getTileProvider().getTile(3, 5, 17);
        assertEquals((byte) 0x89, tile.data[0]);
        // The map opens at zoom 15, where only the two area markers are visible.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertEquals(List.of("Australia area", "Gorilla forest"), shown());
        // At 18 and at 19 the area markers give way to the facility, shop and animal markers; the
        // two toilets appear as two entries.
        zoom(18);
        assertEquals(List.of("Gorilla", "Koala", "Restaurant", "Toilet", "Toilet", "Zoo Shop"), shown());
        zoom(19);
        assertEquals(List.of("Gorilla", "Koala", "Restaurant", "Toilet", "Toilet", "Zoo Shop"), shown());
        // After the stamp filter only Koala remains. The scope filter keeps the same set, and the
        // shop filter then shows the facilities and the shop.
        activity.findViewById(R.id.filter_stamp_button).performClick();
        assertEquals(List.of("Koala"), shown());
        activity.findViewById(R.id.filter_scope_button).performClick();
        assertEquals(List.of("Koala"), shown());
        activity.findViewById(R.id.filter_shop_button).performClick();
        assertEquals(List.of("Restaurant", "Toilet", "Toilet", "Zoo Shop"), shown());
        // At 17 the area markers return even with the shop filter on.
        zoom(17);
        assertEquals(List.of("Australia area", "Gorilla forest"), shown());
        // Tapping an area zooms in to its markers.
        map.clickMarker(marker("Australia area", 0));
        // The camera goes from 17 to 18, the lowest zoom checked here at which the detail markers
        // show.
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void theMarkersShowTheIconsFetchedForThem() {
        // An icon whose fetch fails is decoded here from an empty body into a blank bitmap.
        for (String name : List.of("Toilet", "Restaurant", "Zoo Shop", "Koala")) {
            Bitmap icon = marker(name, 0).getIcon().getBitmap();
            // The alpha of the centre pixel must be 0xff. The marker name is the assertion
            // message, so a failure names the marker.
            assertEquals(name, 0xff, Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
        }
    }

    @Test
    public void aSelectedMarkersPanelOpensItsSpeciesShopAndStamp() throws Exception {
        zoom(19);
        // Clicks Koala's second marker at zoom 19; select waits until the panel shows the name.
        select(marker("Koala", 1), "Koala");
        activity.findViewById(R.id.button_show_animal_info).performClick();
        Intent species = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalTypeActivity.class.getName(), species.getComponent().getClassName());

        select(marker("Zoo Shop", 1), "Zoo Shop");
        // The shop's site leaves the app through ACTION_VIEW on the shop page.
        activity.findViewById(R.id.button_move_site).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://service.example/zoo/higashiyama/shop.html"), site.getData());

        select(marker("Koala", 1), "Koala");
        // The stamp button replaces the map with StampRallyFragment on a detail URL carrying the
        // stamp id and the zoo name, URL-encoded.
        activity.findViewById(R.id.button_stamp).performClick();
        ApiCalls.runUntil("the koala's stamp", () -> root() instanceof StampRallyFragment);
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.web_view_zoo_category)).getLastLoadedUrl()
                .startsWith("https://web.animal-map.example/higashiyama/stamp/detail.html?id=1&zoo=Higashiyama%20Zoo"));
    }

    @Test
    public void theScopeButtonAsksAGuestToJoinAndOpensTheScopeForAMember() throws Exception {
        // the host's part: Android starts the Facebook SDK through its provider, Robolectric does not
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        zoom(19);
        select(marker("Koala", 1), "Koala");
        activity.findViewById(R.id.button_scope).performClick();
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(NonMembersDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The extra must be 9; 0 is only the default returned when the extra is missing.
        assertEquals(9, dialog.getIntExtra("KEY_DIALOG_TYPE", 0));

        // After logging in, the same button goes straight to OneZooScopeActivity without the
        // dialog.
        UserInfoSharedPreference.getInstance(activity).changeToLoggedInState();
        activity.findViewById(R.id.button_scope).performClick();
        assertEquals(OneZooScopeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRouteIsDrawnOnlyFromInsideTheZoo() throws Exception {
        LocationManager locations = activity.getSystemService(LocationManager.class);
        Location outside = new Location(LocationManager.GPS_PROVIDER);
        outside.setLatitude(35.17);
        outside.setLongitude(136.95);
        // Time and elapsed time are set so that the later fix, 60 seconds later on both clocks,
        // counts as the newer one.
        outside.setTime(System.currentTimeMillis());
        outside.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(outside);
        // Idling the main looper delivers the location to the fragment before the route is asked
        // for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        zoom(19);
        select(marker("Gorilla", 1), "Gorilla");
        activity.findViewById(R.id.button_route_start).performClick();
        // From outside the zoo, the route button shows a GpsLocationDialog under the tag
        // "CommonMessageDialog" instead of drawing a route.
        ApiCalls.runUntil("the GPS dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog") instanceof GpsLocationDialog);
        ((GpsLocationDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonMessageDialog")).dismiss();

        // The fragment asks for the position again when it is shown again.
        controller.pause().resume();
        Location inside = new Location(LocationManager.GPS_PROVIDER);
        inside.setLatitude(35.153);
        inside.setLongitude(136.975);
        inside.setTime(outside.getTime() + 60_000);
        inside.setElapsedRealtimeNanos(outside.getElapsedRealtimeNanos() + 60_000_000_000L);
        shadowOf(locations).simulateLocation(inside);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The "my position" button centres the map on the user.
        activity.findViewById(R.id.button_latlng).performClick();
        // The centre's latitude must match the inside fix to within 1e-9.
        assertEquals(35.153, map.getCameraPosition().target.latitude, 1e-9);
        activity.findViewById(R.id.button_route_start).performClick();
        // From inside the zoo exactly one polyline appears, and its second point is the position
        // of the gorilla marker.
        ApiCalls.runUntil("the route", () -> map.getPolylines().size() == 1);
        assertEquals(marker("Gorilla", 1).getPosition(), map.getPolylines().get(0).getPoints().get(1));
        // The distance text must contain " m" after the route is drawn.
        assertTrue(((TextView) activity.findViewById(R.id.distance_and_time_text)).getText().toString().contains(" m"));
    }

    @Test
    public void theMapListHandsBackThePickAndTheMapSelectsIt() throws Exception {
        activity.findViewById(R.id.button_zoo_animal_list).performClick();
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapListActivity.class.getName(), listIntent.getComponent().getClassName());
        MapListActivity list = Robolectric.buildActivity(MapListActivity.class, listIntent).setup().get();
        ListView rows = list.findViewById(R.id.map_marker_list_view);
        // The list shows three rows, and position 2, the last, is the shop.
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 2, 2);
        // A pick closes the list with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The list's result intent is passed back to the map activity by hand through
        // receiveResult, together with the original request intent.
        shadowOf(activity).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        ApiCalls.runUntil("the shop's panel", () -> "Zoo Shop".contentEquals(((TextView) activity.findViewById(R.id.info_name)).getText()));
        // Selecting the picked marker also moves the camera to zoom 19.
        assertEquals(19f, map.getCameraPosition().zoom, 0f);
    }
}
