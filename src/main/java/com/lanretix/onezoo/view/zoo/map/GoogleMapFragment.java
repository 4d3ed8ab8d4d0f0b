/*
 * Shows one zoo's map on a Google Map: custom tiles come from the presenter, and area, facility,
 * shop and animal markers are built once the presenter delivers a MapModel. The camera zoom picks
 * one of three marker tiers, and a radio-group filter hides some kinds of marker; applyFilter
 * recomputes every marker's visibility from the mode, the filter and the tier. Tapping a shop or
 * animal selects its large marker and animates the camera. The animation callback then either
 * slides in the detail panel or, in route mode, asks the presenter for directions, which
 * onDirectionApiSuccess draws. onCreateView must run first, because it creates the presenter, the
 * binding and the location manager and only then asks for the map.
 */
package com.lanretix.onezoo.view.zoo.map;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.FragmentGoogleMapBinding;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.zoo_geocode.ZooGeocodeRealmObject;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.AreaInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.FacilityModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IDetail;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IId;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.IName;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.MapModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.ShopInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map.GoogleMapDirectionModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.ConvertUtils;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.zoo.ZooActivity;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;
import com.lanretix.onezoo.view.zoo.map.google_map_helper.ClientCallback;
import com.lanretix.onezoo.view.zoo.map.google_map_helper.GoogleMapHelper;
import com.lanretix.onezoo.view.zoo.map.google_map_helper.ImageClient;
import com.lanretix.onezoo.view.zoo.map.google_map_helper.ViewHelper;
import com.lanretix.onezoo.view.zoo.stamp_rally.StampRallyFragment;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the callback to the map, the location manager, the view buttons and the
 * presenter, so the presenter's results all come back through the GoogleMapView methods below.
 */
public class GoogleMapFragment extends ZooCategoryBaseFragment
        implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener,
                   View.OnClickListener, LocationListener, GoogleMapView {

    /**
     * In Route mode every selection zooms to 19, and the selected model's large marker stays
     * visible whatever the tier or filter.
     */
    public enum Mode{ Normal, Route }
    public enum Filter{ All, Stamp, Scope, Facility }
    /**
     * Marker tier chosen from the camera zoom in onCameraMove: Area below 18, MarkerS from 18 up
     * to but not including 19, and MarkerL from 19 to 20.
     */
    public enum ZoomMarkerType{ Area, MarkerS, MarkerL }

    public static final String KEY_ZOO_NAME_ROMAN = "KEY_ZOO_NAME_ROMAN";
    public static final String KEY_ZOO_NAME = "KEY_ZOO_NAME";

    private static final int REQUEST_CODE_LOCATION = 1000;
    /**
     * Zoom-level thresholds that bound the marker tiers; Z19 is also the forced zoom for route
     * mode and for programmatic selections.
     */
    private static final float Z17 = 17f;
    private static final float Z18 = 18f;
    private static final float Z19 = 19f;
    private static final float Z20 = 20f;
    /**
     * Duration in milliseconds passed to every animateCamera call.
     */
    private static final int CAMERA_UPDATE_TIME = 500;

    /**
     * Format template filled, in order, with the zoo's roman name, the animal's stamp value and
     * the zoo's display name.
     */
    private static final String STAMP_PATH = "https://web.animal-map.example/%s/stamp/detail.html?id=%s&zoo=%s";
    private static final int REQUEST_CODE_LIST_ACTIVITY = 2000;

    /**
     * A 20-pixel gap followed by a dot, repeated along the route polyline.
     */
    private static final List<PatternItem> PATTERN_POLYLINE_DOTTED = Arrays.asList(new Gap(20), new Dot());
    /**
     * Converted to pixels with the device density before it is used as the route line width.
     */
    private static final int LINE_STROKE_WIDTH_DP = 9;

    public static final String TAG = "GoogleMapFragment";

    /**
     * True between onPause and the next onResume, so the screen-view tracking call fires only on a
     * resume that is not returning from a pause.
     */
    private boolean paused = false;

    FragmentGoogleMapBinding binding;

    private Mode mode = Mode.Normal;
    private Filter filter = Filter.All;
    /**
     * Set only by a location fix inside a stored zoo geocode; until then, starting a route shows
     * the GPS dialog instead.
     */
    private boolean isWithinZoo = false;

    private String zooNameRoman;
    private String zooName;

    /**
     * Kept after the first successful load so that a later onMapReady, for example after the view
     * is recreated, rebuilds the markers without another request.
     */
    private MapModel zooMap;

    GoogleMap map;
    private LocationManager locationManager;
    /**
     * Minimum time in milliseconds between GPS updates.
     */
    private static final int MIN_TIME = 1000;
    /**
     * Minimum distance in metres between GPS updates.
     */
    private static final int MIN_DISTANCE = 50;

    /**
     * After any tap, this holds the large-tier marker of the selected shop or animal, whichever
     * tier was tapped; it is null when nothing is selected.
     */
    Marker selectedMarker;
    /**
     * Facility marker whose info window was last opened by a tap; it is cleared whenever the
     * filter or tier is re-applied.
     */
    private Marker selectedFacilityMarker;
    /**
     * Created hidden at 0,0 in onMapReady and moved to the first fix that falls inside the zoo; it
     * is the origin for route requests.
     */
    private Marker locationMarker;
    private Polyline routePolyline;

    /**
     * Thumbnails keyed by model id, filled by the image callbacks as icons load; restyling a
     * marker reuses them, so no further download is needed.
     */
    private final Map<Integer, Bitmap> animalImageMap = new HashMap<>();
    private final Map<Integer, Bitmap> shopImageMap = new HashMap<>();

    /**
     * Only onCameraMove changes this, and applyFilter runs whenever it changes.
     */
    private ZoomMarkerType markerType = ZoomMarkerType.Area;

    /**
     * Each marker's tag is the model it was built from. A shop or animal has one small and one
     * large marker sharing the same model object, so getMarker pairs them by reference.
     */
    private final List<Marker> areaMarkers = new ArrayList<>();
    private final List<Marker> facilityMarkers = new ArrayList<>();
    private final List<Marker> shopSmallMarkers = new ArrayList<>();
    private final List<Marker> shopLargeMarkers = new ArrayList<>();
    private final List<Marker> animalSmallMarkers = new ArrayList<>();
    private final List<Marker> animalLargeMarkers = new ArrayList<>();

    /**
     * Set when the stamp rally opens; when the markers are rebuilt, the matching animal's large
     * marker is selected again and then this is cleared.
     */
    private AnimalModel restoreSelectedModel;
    /**
     * Raised only around programmatic onMarkerClick calls, making them zoom to 19, which is the
     * MarkerL tier, instead of keeping the current zoom.
     */
    private boolean isForceZoomFlag = false;

    private GoogleMapPresenter presenter;

    /**
     * Both names travel as fragment arguments, so they survive the fragment being recreated;
     * onCreateView reads them back.
     */
    public static GoogleMapFragment newInstance(String zooNameRoman, String zooName) {
        final Bundle args = new Bundle();
        args.putString(KEY_ZOO_NAME_ROMAN, zooNameRoman);
        args.putString(KEY_ZOO_NAME, zooName);

        GoogleMapFragment fragment = new GoogleMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without the arguments there is no zoo to load, so the view is not built at all.
        if (args == null) {
            throw new RuntimeException("GoogleMapFragmentに渡す引数がnullです。");
        }

        presenter = new GoogleMapPresenter(this, GoogleMapRepository.getInstance());

        zooName = args.getString(KEY_ZOO_NAME);
        zooNameRoman = args.getString(KEY_ZOO_NAME_ROMAN);
        binding = FragmentGoogleMapBinding.inflate(layoutInflater, parent, false);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        binding.navigationBar.setTitle(R.string.title_map);
        binding.navigationBar.setBackBtn(this);
        binding.navigationBar.setNineBtn(this);

        selectedMarker = null;
        selectedFacilityMarker = null;
        // The selection is cleared first, which restyles the marker and closes the panel before
        // visibility is recomputed for the chosen filter.
        binding.filter.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            resetSelectedMarker();
            if (checkedId == R.id.filter_all_button) {
                applyFilter(Filter.All);
            } else if (checkedId == R.id.filter_stamp_button) {
                applyFilter(Filter.Stamp);
            } else if (checkedId == R.id.filter_scope_button) {
                applyFilter(Filter.Scope);
            } else if (checkedId == R.id.filter_shop_button) {
                applyFilter(Filter.Facility);
            }
        });

        // newLatLng keeps the current zoom and only recentres on the user's position.
        binding.buttonLatlng.setOnClickListener(view ->
                map.animateCamera(CameraUpdateFactory.newLatLng(locationMarker.getPosition()), CAMERA_UPDATE_TIME, null));

        binding.buttonZooAnimalList.setOnClickListener(view -> {
            // The pause overlay stays up while the list screen is open; onActivityResult hides it
            // again.
            binding.pauseLayout.setVisibility(View.VISIBLE);
            Intent intent = new Intent(getContext(), MapListActivity.class);
            intent.putExtra("MAP_ANIMAL_LIST", zooMap.getAnimal());
            intent.putExtra("MAP_SHOP_LIST", zooMap.getShopInfo());
            startActivityForResult(intent, REQUEST_CODE_LIST_ACTIVITY);
        });

        // Leaves route mode and removes the drawn line. The camera then zooms to at least 19 on
        // the selection (a zoom of 18.5 becomes 19, a zoom of 19.5 stays), and updateCamera's
        // callback restyles the marker as Selected and slides the panel back in.
        binding.buttonRouteEnd.setOnClickListener(view -> {
            mode = Mode.Normal;
            if (routePolyline != null) {
                routePolyline.remove();
            }
            ViewHelper.updateToNormalMap(binding);

            updateCamera(Math.max(Z19, map.getCameraPosition().zoom), selectedMarker.getPosition());
        });

        binding.iconViewClose.setOnClickListener(view ->
                resetSelectedMarker());

        // Opens the animal-type screen for the selected animal; toAnimalTypeActivity ignores a
        // null tag.
        binding.buttonShowAnimalInfo.setOnClickListener(view ->
                toAnimalTypeActivity((AnimalModel) selectedMarker.getTag()));

        binding.buttonMoveSite.setOnClickListener(v -> {
            // For users for whom CommonUtil.isSmartPassUser returns true, a message dialog is
            // shown instead of leaving the app for the shop's page.
            if (CommonUtil.isSmartPassUser()) {
                new CommonMessageDialog.Builder(getParentActivity(), 0)
                        .setMessage(R.string.text_not_transition_text)
                        .setPositiveButtonLabel(android.R.string.ok)
                        .show("CommonMessageDialog");
            } else {
                ShopInfoModel shopInfo = (ShopInfoModel)selectedMarker.getTag();
                if (shopInfo != null && !TextUtils.isEmpty(shopInfo.getProperties().getUrl())) {
                    // With no app able to view the URL, the tap is only logged and nothing else
                    // happens.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(shopInfo.getProperties().getUrl())));
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "no activity for uri = " + shopInfo.getProperties().getUrl(), e);
                    }
                }
            }
        });


        binding.buttonMovie.setOnClickListener(view ->
                toAnimalTypeActivity((AnimalModel) selectedMarker.getTag()));

        binding.buttonStamp.setOnClickListener(view -> {
            // Saved so that, when the back stack returns here and the map reloads,
            // onZooMapApiSuccess centres on this animal at zoom 19 and selects it again.
            restoreSelectedModel = (AnimalModel) selectedMarker.getTag();
            final String url = String.format(STAMP_PATH,
                                             zooNameRoman,
                                             ((AnimalModel)selectedMarker.getTag()).getProperties().getStamp(),
                                             zooName);
            getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.root, StampRallyFragment.newInstance(url))
                    .commit();
        });

        binding.buttonScope.setOnClickListener(
                view -> getParentActivity().startOneZooScope());

        binding.buttonRouteStart.setOnClickListener(view -> {
            // Route start needs a fix inside the zoo. Otherwise a dialog is shown, but only when
            // the manager has not saved its state, since showing a dialog fragment after that
            // throws.
            if (!isWithinZoo) {
                FragmentManager fm = getFragmentManager();
                if (fm != null && !fm.isStateSaved()) {
                    new GpsLocationDialog().show(fm, "CommonMessageDialog");
                }
            } else {
                // Route mode is set before the panel slides out. When the transition ends, the
                // route UI is shown, the camera moves to the selection at zoom 19, and the marker
                // is restyled as Route before the directions request starts.
                mode = Mode.Route;

                Transition transition = new AutoTransition();
                transition.addListener(new ViewHelper.TransitionAdapteer() {
                    @Override
                    public void onTransitionEnd(@NonNull final Transition transition) {
                        ViewHelper.updateToRouteMap(binding);

                        map.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), Z19),
                                CAMERA_UPDATE_TIME,
                                null);

                        updateSelectMarker(selectedMarker);
                        updateRoute();
                    }
                });

                ViewHelper.slideout(getContext(), binding, transition);
            }
        });

        // The map is delivered asynchronously to onMapReady; if the map fragment is missing from
        // the layout, no map or markers are ever set up.
        final SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Location updates hold this fragment as their listener, so they are removed when the view
        // goes away.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A map from an earlier view is cleared of every marker and overlay before the new map
        // replaces it.
        if (map != null) {
            map.clear();
        }
        map = googleMap;

        binding.progressBar.setVisibility(View.VISIBLE);
        if (locationMarker != null) {
            locationMarker.remove();
        }
        // The marker starts hidden at 0,0; onLocationChanged moves it and shows it once a fix
        // lands inside the zoo.
        locationMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(0d, 0d))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.present_location))
                .visible(false));

        map.setIndoorEnabled(false);
        map.setBuildingsEnabled(false);
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getParentActivity(), R.raw.map_style));
        map.setOnMarkerClickListener(this);
        map.setOnCameraMoveListener(this);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);

        // The very low z-index keeps the zoo tiles beneath overlays with a higher z-index.
        map.addTileOverlay(new TileOverlayOptions().tileProvider(new ZooTileProvider()).zIndex(-100));

        locationStart();

        // A cached model skips the network and rebuilds the markers directly; otherwise the
        // presenter answers through onZooMapApiSuccess or onZooMapApiFailure.
        if (zooMap == null) {
            presenter.getZooMap(zooNameRoman);
        } else {
            onZooMapApiSuccess(zooMap);
            Log.d(TAG, "restore marker " + zooMap.hashCode());
        }
    }

    @Override
    public void onCameraMove() {
        // Zoom bands are [17,18) for Area, [18,19) for MarkerS and [19,20] for MarkerL; outside
        // them the tier is unchanged. For example, moving from 17.9 to 18.2 switches Area to
        // MarkerS, and that change re-runs the filter.
        CameraPosition cameraPosition = map.getCameraPosition();
        ZoomMarkerType previousMarkerType = markerType;
        if (Z17 <= cameraPosition.zoom && cameraPosition.zoom < Z18 && markerType != ZoomMarkerType.Area) {
            markerType = ZoomMarkerType.Area;
        } else if (Z18 <= cameraPosition.zoom && cameraPosition.zoom < Z19 && markerType != ZoomMarkerType.MarkerS) {
            markerType = ZoomMarkerType.MarkerS;
        } else if (Z19 <= cameraPosition.zoom && cameraPosition.zoom <= Z20 && markerType != ZoomMarkerType.MarkerL) {
            markerType = ZoomMarkerType.MarkerL;
        }

        // Visibility is recomputed only when the tier changes, not on every camera-move frame.
        if (previousMarkerType != markerType) {
            applyFilter(filter);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        Object tag = marker.getTag();

        if (tag instanceof AnimalModel || tag instanceof ShopInfoModel) {
            // A different earlier selection is restyled to Normal; tapping the selected model
            // again leaves its style as it is.
            if (selectedMarker != null && selectedMarker.getTag() != tag) {
                updateMarker(selectedMarker, GoogleMapHelper.UpdateType.Normal);
            }
            // Tapping a small marker still selects the large marker for the same model, found by
            // matching the tag.
            selectedMarker = (markerType == ZoomMarkerType.MarkerL) ? marker : getMarker(tag, ZoomMarkerType.MarkerL);
            // In route mode the camera centres on the large marker; otherwise it centres on the
            // marker that was tapped.
            LatLng position = (mode == Mode.Route) ? selectedMarker.getPosition() : marker.getPosition();

            float currentZoom = map.getCameraPosition().zoom;
            // In normal mode a user tap keeps the current zoom, for example 18.4. Route mode and
            // forced programmatic taps zoom to 19.
            updateCamera(isForceZoomFlag || mode == Mode.Route ? Z19 : currentZoom, position);

            // An open facility info window is shown again if a shop or animal tap has hidden it.
            if ((selectedFacilityMarker != null) && (!selectedFacilityMarker.isInfoWindowShown())) {
                selectedFacilityMarker.showInfoWindow();
            }
        } else if (tag instanceof AreaInfoModel) {
            // Tapping an area zooms to 18, which moves the camera into the MarkerS tier and
            // replaces the area markers with small markers.
            updateCamera(Z18, marker.getPosition());

        } else if (tag instanceof FacilityModel) {
            // A second tap on the same facility only forgets the selection, so the next tap on it
            // opens the window again.
            if (marker.equals(selectedFacilityMarker)) {
                selectedFacilityMarker = null;
            } else {
                marker.showInfoWindow();
                selectedFacilityMarker = marker;
            }
        }

        return true;
    }

    /**
     * Linear search of the tier's list by tag reference; it returns null for the Area tier, for
     * tags that are neither animals nor shops, and for markers whose icon has not loaded yet.
     */
    private Marker getMarker(Object tag, ZoomMarkerType markerType) {
        List<Marker> list = null;
        if (tag instanceof AnimalModel) {
            if (markerType == ZoomMarkerType.MarkerS) {
                list = animalSmallMarkers;
            } else if (markerType == ZoomMarkerType.MarkerL) {
                list = animalLargeMarkers;
            }
        } else if (tag instanceof ShopInfoModel) {
            if (markerType == ZoomMarkerType.MarkerS) {
                list = shopSmallMarkers;
            } else if (markerType == ZoomMarkerType.MarkerL) {
                list = shopLargeMarkers;
            }
        }

        if (list != null) {
            for (Marker marker : list) {
                if (marker.getTag() == tag) {
                    return marker;
                }
            }
        }

        return null;
    }

    /**
     * Picks the marker style from the current mode; it is called after camera animations and when
     * route mode starts.
     */
    final void updateSelectMarker(Marker marker) {
        if (mode == Mode.Normal) {
            updateMarker(marker, GoogleMapHelper.UpdateType.Selected);
        } else if (mode == Mode.Route) {
            updateMarker(marker, GoogleMapHelper.UpdateType.Route);
        }
    }

    /**
     * Restyles the large marker with its thumbnail and name label, then applies the same style to
     * the small twin without a label. A null marker is ignored, and the tag must implement IName.
     */
    private void updateMarker(Marker marker, GoogleMapHelper.UpdateType updateType) {
        if (marker != null) {
            final Context context = getContext();
            final Bitmap bitmap = getSavedBitmap(marker.getTag());
            GoogleMapHelper.updateViewMaker(context, marker, bitmap, updateType, ((IName)marker.getTag()).getName());
            Log.d(TAG, "update to " + updateType + " " + ((IName)marker.getTag()).getName());

            Marker smallMarker = getMarker(marker.getTag(), ZoomMarkerType.MarkerS);
            if (smallMarker != null) {
                GoogleMapHelper.updateViewMaker(context, smallMarker, bitmap, updateType);
            }
        }
    }

    /**
     * onFinish runs only if the animation completes. If the animation is cancelled, for example by
     * another camera animation, the marker is not restyled and neither the panel nor the route is
     * updated.
     */
    private void updateCamera(float zoom, LatLng position) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom),
                          CAMERA_UPDATE_TIME,
                          new GoogleMap.CancelableCallback() {

                              @Override
                              public void onFinish() {
                                  if (selectedMarker != null) {
                                      updateSelectMarker(selectedMarker);
                                      if (mode == Mode.Normal) {
                                          ViewHelper.slidein(getContext(), binding, (IModel)selectedMarker.getTag());
                                      } else if (mode == Mode.Route) {
                                          updateRoute();
                                      }
                                  }
                              }

                              @Override
                              public void onCancel() {
                                  Log.d(TAG, "GoogleMap.CancelableCallback#onCancel");
                              }
                          });
    }

    /**
     * updateMarker tolerates a null selection, so this can run when nothing is selected.
     */
    private void resetSelectedMarker() {
        updateMarker(selectedMarker, GoogleMapHelper.UpdateType.Normal);
        selectedMarker = null;
        ViewHelper.slideout(getContext(), binding);
    }

    /**
     * Returns null before the thumbnail has loaded or for tags other than animals and shops.
     */
    private Bitmap getSavedBitmap(Object tag) {
        if (tag instanceof AnimalModel) {
            return animalImageMap.get(((IId)tag).getId());
        } else if (tag instanceof ShopInfoModel) {
            return shopImageMap.get(((IId)tag).getId());
        } else {
            return null;
        }
    }

    /**
     * Removes any previous line before requesting a new one, so only one route is drawn; the
     * spinner stays until a direction callback hides it.
     */
    final void updateRoute() {
        if (routePolyline != null) {
            routePolyline.remove();
        }
        binding.progressBar.setVisibility(View.VISIBLE);
        presenter.getMapDirections(locationMarker.getPosition(), selectedMarker.getPosition());
    }

    private void toAnimalTypeActivity(AnimalModel model) {
        if (model != null) {
            AnimalTypeActivity.startActivity(getContext(), zooName, model.getName());
        }
    }

    /**
     * Updates are registered again here because the first fix and onDestroyView both remove them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (locationManager != null) {
            boolean permission = ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;

            if (permission && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            }
        }

        if (paused) {
            paused = false;

        } else {
            // Reached only on a resume not preceded by onPause, which is the first resume of this
            // fragment instance.
            Repro.track("【画面】園内マップ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onZooMapApiFailure(final BaseApiClient.RequestErrorType errorType) {
        binding.progressBar.setVisibility(View.GONE);
        Log.w(TAG, "onZooMapApiFailure. (" + errorType + ")");
        final FragmentManager fm = getParentActivity().getSupportFragmentManager();
        // Failures of any type show the same error-code dialog.
        CommonUtil.showErrorCodeDialog(fm, "290");
    }

    @Override
    public void onZooMapApiSuccess(final MapModel zooMap) {
        Log.w(TAG, "onZooMapApiSuccess.");
        binding.progressBar.setVisibility(View.GONE);

        this.zooMap = zooMap;

        // 先に表示物をクリアする。
        initMarkerList();

        // Extent and center are [longitude, latitude] pairs. The bounds take south and east from
        // extent[1] and west and north from extent[0], so extent holds the north-west corner and
        // then the south-east corner.
        double[] center = restoreSelectedModel == null ? zooMap.getCenter() : restoreSelectedModel.getCoordinatesLarge();
        float zoom = restoreSelectedModel == null ? zooMap.getZoom().getMin() : Z19;

        LatLngBounds latLngBounds = new LatLngBounds(new LatLng(zooMap.getExtent()[1][1], zooMap.getExtent()[0][0]),
                                                     new LatLng(zooMap.getExtent()[0][1], zooMap.getExtent()[1][0]));
        map.setLatLngBoundsForCameraTarget(latLngBounds);

        // Bearing is 360 minus the zoo's rotation; a rotation of 30 gives 330. The int cast drops
        // any fraction.
        CameraPosition cameraPosition = new CameraPosition.Builder(map.getCameraPosition())
                .bearing((int)(360f - zooMap.getRotate())).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.moveCamera(cameraUpdate);

        MapModel.Zoom z = zooMap.getZoom();

        // Centres after the rotation update; zoom is the map's minimum unless an animal is being
        // restored, which uses 19.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(center[1], center[0]), zoom));
        map.setMaxZoomPreference(z.getMax());
        map.setMinZoomPreference(z.getMin());

        // Each marker group is built in its own message posted to the current thread's looper.
        // Markers arrive through callbacks, and each takes its visibility from the tier and filter
        // at the moment it is created.
        new Handler().post(() -> {
            final GoogleMapHelper.MarkerResponse response = marker -> {
                areaMarkers.add(marker);
                marker.setVisible(isVisibleAreaMarker());
            };

            for (AreaInfoModel model : zooMap.getAreaInfo()) {
                GoogleMapHelper.createAreaMaker(getContext(), map, response, model);
            }
        });

        new Handler().post(() -> {
            final GoogleMapHelper.MarkerResponse response = marker -> {
                facilityMarkers.add(marker);
                marker.setVisible(isVisibleFacilityMarker());
            };

            for (Map.Entry<String, FacilityModel> entry : zooMap.getFacility().entrySet()) {
                FacilityModel model = entry.getValue();
                // Facility markers are created only after their icon image has loaded, so they can
                // appear in any order.
                ImageClient.getInstance().getFacilityIcon(model.getIcon().getImage(),
                                                          new ClientCallback.FacilityImageCallback(getContext(), map, model, response));
            }
        });

        new Handler().post(() -> {
            final GoogleMapHelper.MarkerResponse resSmall = marker -> {
                shopSmallMarkers.add(marker);
                marker.setVisible(isVisibleShopMarker(ZoomMarkerType.MarkerS));
            };

            final GoogleMapHelper.MarkerResponse resLarge = marker -> {
                shopLargeMarkers.add(marker);
                marker.setVisible(isVisibleShopMarker(ZoomMarkerType.MarkerL));
            };

            // The callback fills shopImageMap and hands back a small and a large marker for each
            // shop.
            for (ShopInfoModel shop : zooMap.getShopInfo()) {
                ImageClient.getInstance().getIcon(shop.getThumbnail(),
                                                  new ClientCallback.ViewImageCallback(getParentActivity(), map, shop, shopImageMap, resSmall, resLarge));
            }
        });

        new Handler().post(() -> {
            final GoogleMapHelper.MarkerResponse resSmall = marker -> {
                animalSmallMarkers.add(marker);
                marker.setVisible(isVisibleAnimalMarker((AnimalModel)marker.getTag(), ZoomMarkerType.MarkerS));
            };


            final GoogleMapHelper.MarkerResponse resLarge = marker -> {
                animalLargeMarkers.add(marker);
                marker.setVisible(isVisibleAnimalMarker((AnimalModel)marker.getTag(), ZoomMarkerType.MarkerL));
                // When the restored animal's large marker appears, it is tapped programmatically
                // with forced zoom and the model is cleared, so this happens only once.
                if ((restoreSelectedModel != null) && (marker.getTag() == restoreSelectedModel)) {
                    isForceZoomFlag = true;
                    onMarkerClick(marker);
                    isForceZoomFlag = false;
                    restoreSelectedModel = null;
                }
            };

            for (AnimalModel animal : zooMap.getAnimal()) {
                ImageClient.getInstance().getIcon(animal.getProperties().getThumbnail(),
                                                  new ClientCallback.ViewImageCallback(getContext(), map, animal, animalImageMap, resSmall, resLarge));
            }
        });
    }

    /**
     * Removes every marker from the map and clears the lists, so a repeated load does not leave
     * duplicates behind.
     */
    private void initMarkerList() {
        for (Marker marker : areaMarkers) {
            marker.remove();
        }
        areaMarkers.clear();

        for (Marker marker : facilityMarkers) {
            marker.remove();
        }
        facilityMarkers.clear();

        for (Marker marker : shopSmallMarkers) {
            marker.remove();
        }
        shopSmallMarkers.clear();

        for (Marker marker : shopLargeMarkers) {
            marker.remove();
        }
        shopLargeMarkers.clear();

        for (Marker marker : animalSmallMarkers) {
            marker.remove();
        }
        animalSmallMarkers.clear();

        for (Marker marker : animalLargeMarkers) {
            marker.remove();
        }
        animalLargeMarkers.clear();
    }

    @Override
    public void onDirectionApiFailure(final BaseApiClient.RequestErrorType errorType) {
        Toast.makeText(getContext(), "ルート検索に失敗しました", Toast.LENGTH_SHORT).show();
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDirectionApiSuccess(final GoogleMapDirectionModel model) {
        // A response with any status other than OK is handled like a failed request.
        if (model.getStatus() != GoogleMapDirectionModel.Status.OK) {
            Toast.makeText(getContext(), "ルート検索に失敗しました", Toast.LENGTH_SHORT).show();
            binding.progressBar.setVisibility(View.GONE);
        } else {
            final PolylineOptions options =
                    new PolylineOptions().clickable(false);
            options.addAll(model.getPolylineLatLngs());
            options.color(getResources().getColor(R.color.map_polyline_color));
            options.width(ConvertUtils.convertDpToPx(getContext(), LINE_STROKE_WIDTH_DP));
            // The line is drawn on the main looper. If the fragment has lost its context by then,
            // nothing is drawn and the spinner is left as it is.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getContext() == null) {
                    return;
                }
                routePolyline = map.addPolyline(options);
                routePolyline.setStartCap(new RoundCap());
                routePolyline.setEndCap(new RoundCap());
                routePolyline.setJointType(JointType.ROUND);
                routePolyline.setPattern(PATTERN_POLYLINE_DOTTED);
                ViewHelper.setDistanceAndTime(model.getLegs(), binding);
                binding.progressBar.setVisibility(View.GONE);
            });
        }

    }

    /**
     * Stores the filter, then recomputes visibility for all four marker groups; any facility
     * selection is forgotten.
     */
    private void applyFilter(Filter filter) {
        this.filter = filter;
        applyFilterToArea();
        applyFilterToFacility();
        applyFilterToShop();
        applyFilterToAnimal();

        selectedFacilityMarker = null;
    }

    private void applyFilterToArea() {
        for (Marker marker : areaMarkers) {
            marker.setVisible(isVisibleAreaMarker());
        }
    }

    private void applyFilterToFacility() {
        for (Marker marker : facilityMarkers) {
            marker.setVisible(isVisibleFacilityMarker());
        }
    }

    private void applyFilterToShop() {
        for (Marker marker : shopSmallMarkers) {
            // In route mode the selected model's small marker is always hidden and its large
            // marker always shown. For example, at zoom 18 with the Stamp filter, the selected
            // shop still shows its large icon.
            marker.setVisible((!isRouteModeAndSelected(marker) && isVisibleShopMarker(ZoomMarkerType.MarkerS)));
        }

        for (Marker marker : shopLargeMarkers) {
            marker.setVisible(isRouteModeAndSelected(marker) || isVisibleShopMarker(ZoomMarkerType.MarkerL));
        }
    }

    private void applyFilterToAnimal() {
        for (Marker marker : animalSmallMarkers) {
            marker.setVisible((!isRouteModeAndSelected(marker) && isVisibleAnimalMarker((AnimalModel)marker.getTag(), ZoomMarkerType.MarkerS)));
        }

        for (Marker marker : animalLargeMarkers) {
            marker.setVisible((isRouteModeAndSelected(marker) || isVisibleAnimalMarker((AnimalModel)marker.getTag(), ZoomMarkerType.MarkerL)));
        }
    }

    private boolean isVisibleAreaMarker() {
        return markerType == ZoomMarkerType.Area;
    }

    private boolean isVisibleFacilityMarker() {
        // Facilities show at every tier except Area, with the All or Facility filter.
        return ((markerType != ZoomMarkerType.Area) && ((filter == Filter.All) || (filter == Filter.Facility)));
    }

    private boolean isVisibleShopMarker(ZoomMarkerType type) {
        // Shops show only in their own tier, with the All or Facility filter; the Stamp and Scope
        // filters hide them.
        return ((markerType == type) && ((filter == Filter.All) || (filter == Filter.Facility)));
    }

    private boolean isVisibleAnimalMarker(AnimalModel model, ZoomMarkerType type) {
        if (markerType != type) {
            return false;
        }

        switch (filter) {
            case All:
                return true;

            case Facility:
                return false;

            case Stamp:
                // Under the Stamp filter an animal shows when its stamp value is anything other
                // than -1.
                return (model.getProperties().getStamp() != -1);

            case Scope:
                return model.getProperties().isScope();
        }

        return false;
    }

    private boolean isRouteModeAndSelected(Marker marker) {
        // Tags are compared by reference, so a selection matches both the small and the large
        // marker of the same model.
        return (mode == Mode.Route) && (selectedMarker != null) && (selectedMarker.getTag() == marker.getTag());
    }

    /**
     * The item comes back through Intent extras, so it is matched by id and model type rather than
     * by reference.
     */
    private Marker getLargeMarker(IDetail model) {
        List<Marker> targetMarkers;
        switch (model.getModelType()) {
            case ShopInfo:
                targetMarkers = shopLargeMarkers;
                break;

            case Animal:
                targetMarkers = animalLargeMarkers;
                break;

            default:
                return null;
        }

        for (Marker marker : targetMarkers) {
            IDetail tag = (IDetail)marker.getTag();
            if ((tag != null) && (tag.getId() == model.getId())) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        binding.pauseLayout.setVisibility(View.GONE);
        if ((requestCode == REQUEST_CODE_LIST_ACTIVITY) && (resultCode == Activity.RESULT_OK)) {
            // A missing item means the list screen returned without a choice, and nothing changes.
            final IDetail selectedItem = (IDetail)data.getSerializableExtra("SELECT_ITEM");
            if (selectedItem == null) {
                return;
            }
            // The filter is reset to All so the chosen marker can be visible. The forced tap then
            // zooms to 19, where its large marker is in the active tier.
            binding.filter.radioGroup.check(R.id.filter_all_button);
            applyFilter(Filter.All);
            final Marker marker = getLargeMarker(selectedItem);
            if (marker != null) {
                isForceZoomFlag = true;
                onMarkerClick(marker);
                isForceZoomFlag = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_back) {
            GATracker.getInstance().sendEvent("【click】園内マップ",
                                              "戻るボタンをクリック",
                                              "動物園トップへ遷移");
            FragmentManager fragmentManager = getFragmentManager();
            // Returns to the previous screen when one is on the back stack; otherwise it opens the
            // zoo's top screen.
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                getParentActivity().startZooTopFragment(false);
            }
        } else if (id == R.id.button_nine_block) {
            GATracker.getInstance().sendEvent("【click】園内マップ",
                                              "動物園下層メニューボタンをクリック",
                                              "動物下層メニュー表示");
            String zooName = getParentActivity().getPresenter().getZooName();
            getParentActivity().onClickMenuByZooName(zooName);
        }
    }

    /**
     * Without permission it asks for it; onRequestPermissionsResult calls this again once
     * permission is granted. With permission, it registers only while GPS is enabled.
     */
    private void locationStart() {
        final ZooActivity zooActivity = getParentActivity();
        if (zooActivity == null) {
            return;
        }

        final boolean permission = ContextCompat.checkSelfPermission(zooActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!permission) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);

        } else if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME,
                    MIN_DISTANCE,
                    this);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        switch (requestCode){
            // Any other request code is ignored.
            case REQUEST_CODE_LOCATION:
                // grantResults is empty when the permission request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationStart();
                } else {
                    Toast.makeText(getActivity(), "位置情報を取得できません。", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (getContext() == null) {
            return;
        }
        // Updates stop after the first fix, so each registration gives one position check;
        // onResume registers again.
        locationManager.removeUpdates(this);

        // The first stored geocode that contains the fix enables the location button and marker. A
        // fix outside every geocode changes nothing, so an earlier inside result remains in force.
        for (ZooGeocodeRealmObject realmObject : RealmDao.getInstance().selectData(ZooGeocodeRealmObject.class)) {
            if (realmObject.toZooGeocode().isInside(location.getLatitude(), location.getLongitude())) {
                isWithinZoo = true;
                binding.buttonLatlng.setVisibility(View.VISIBLE);
                locationMarker.setVisible(true);
                locationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                break;
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Supplies the zoo's own 256×256 tiles from the presenter for each tile coordinate and zoom
     * level.
     */
    public class ZooTileProvider implements TileProvider {

        @Override
        public Tile getTile(int x, int y, int zoom) {
            final byte[] data = presenter.getTile(zooNameRoman, zoom, x, y);
            // NO_TILE tells the map that no tile exists at this position.
            return data != null ? new Tile(256, 256, data) : NO_TILE;
        }
    }
}
