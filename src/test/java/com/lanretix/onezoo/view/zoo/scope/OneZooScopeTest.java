/*
 * Drives the scope screen end to end under Robolectric, with the camera device shadow below added
 * to the runner. setUp registers a single back camera with the shadow CameraManager, enables the
 * GPS provider and starts ApiCalls' server, then waits for SplashRepository's geocode call to call
 * back. The first test follows the permission request, the scan settings, the camera surface and
 * the first-use help page, then checks the shutter's result outside and inside a zoo's area. The
 * second test marks the help as seen, starts a scan and waits for the boxes before tapping them.
 * Both tests wait with ApiCalls.runUntil because answers arrive off the calling thread.
 */
package com.lanretix.onezoo.view.zoo.scope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.SplashRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ScopeSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualAnnotaitonModel;
import com.lanretix.onezoo.view.common.dialog.CommonImageDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The camera scope, with Robolectric's camera2 shadows and a back camera added. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneZooScopeTest.CameraDevice.class)
public class OneZooScopeTest {

    /** A camera device as the platform's: a session callback without a handler runs on the caller's looper. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDevice extends org.robolectric.shadows.ShadowCameraDeviceImpl {
        /**
         * Before delegating to ShadowCameraDeviceImpl, a null handler is replaced with one on the
         * calling thread's looper, so the session state callback is posted there rather than given
         * no handler; a handler the caller passes goes through unchanged.
         */
        @Implementation
        @Override
        protected void createCaptureSession(java.util.List<android.view.Surface> outputs,
                android.hardware.camera2.CameraCaptureSession.StateCallback callback, android.os.Handler handler)
                throws android.hardware.camera2.CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new android.os.Handler(Looper.myLooper()));
        }
    }

    /**
     * The three permissions in the order the activity must request them; assertArrayEquals checks
     * that order, and the same array is granted and passed back as the result's permission list.
     */
    private static final String[] ASKED = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() throws Exception {
        // Started before anything below, because the geocode call at the end of setUp and the
        // activities built in the tests wait on its answers.
        ApiCalls.startServer();
        // Characteristics for one back camera. A 4000×3000 active array with a maximum digital
        // zoom of 4 allows, under camera2's rules, a crop no smaller than 1000×750 pixels; a
        // sensor orientation of 90 means the sensor is turned a quarter turn from the device's
        // natural orientation.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics device = org.robolectric.shadow.api.Shadow.extract(back);
        device.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        device.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        device.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        device.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new android.graphics.Rect(0, 0, 4000, 3000));
        ShadowCameraManager cameras = shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class));
        // Registered as id "0", so this is the only camera the CameraManager lists.
        cameras.addCamera("0", back);
        // The GPS provider is reported as enabled, and the tests later feed positions through it
        // with simulateLocation.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Success and failure both store into the same reference, so ApiCalls.await, which is
        // handed that reference, returns on either outcome.
        AtomicReference<Object> stored = new AtomicReference<>();
        SplashRepository.getInstance(RuntimeEnvironment.getApplication()).connectZooGeoCodeApi(stored::set, stored::set);
        ApiCalls.await(stored);
    }

    @Test
    public void scopeAsksForTheCameraFindsTheZooFromThePositionAndOpensItsHelpOnFirstUse() throws Exception {
        // setup() runs create, start and resume; the permission request made on the way is
        // recorded by the shadow, not shown.
        OneZooScopeActivity activity = Robolectric.buildActivity(OneZooScopeActivity.class).setup().get();
        assertArrayEquals(ASKED, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The user allows all three.
        shadowOf(activity.getApplication()).grantPermissions(ASKED);
        // Robolectric only records requestPermissions and never answers it, so after the grant the
        // result callback is called by hand with the recorded request code.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, ASKED,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs what the result posted to the main looper, so the fragment is attached before it is
        // looked up in container_layout.
        shadowOf(Looper.getMainLooper()).idle();
        OneZooScopeFragment scope = (OneZooScopeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_layout);
        assertNotNull(scope);
        // The first request to the recognition host times the answer and sets the scan.
        ApiCalls.runUntil("the scan settings", () -> activity.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);

        // The preview's surface comes up: the camera opens, and on first use the help follows.
        TextureView preview = activity.findViewById(R.id.camera_texture_view);
        // Robolectric draws nothing, so a texture is attached by hand and the view's listener is
        // called directly with a 640×480 size, as the view would do once its surface exists.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        // getNextStartedActivity removes an intent from the queue on each call, so intents started
        // before the help page are read and dropped until the help page's intent turns up.
        ApiCalls.runUntil("the help page", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && OneZooScopeHelpActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // Outside every zoo the scope says it cannot scan here.
        activity.findViewById(R.id.shutter_button).performClick();
        // The help intent has already been taken from the queue, so this one is what the shutter
        // click started.
        Intent unavailable = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonImageDialogActivity.class.getName(), unavailable.getComponent().getClassName());
        // The extra's default of 0 makes a missing dialog type fail the check rather than pass.
        assertEquals(1, unavailable.getIntExtra("KEY_DIALOG_TYPE", 0));

        // Inside a zoo's area the shutter starts a scan.
        Location inside = new Location(LocationManager.GPS_PROVIDER);
        // A position the test treats as inside a zoo's area; simulateLocation hands it to the
        // registered GPS listeners, and idle runs what they post.
        inside.setLatitude(35.155);
        inside.setLongitude(136.98);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(inside);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.shutter_button).performClick();
        // The shutter's label switching to the scan-now string is how the test sees that a scan
        // began.
        assertEquals(activity.getString(R.string.scope_shutter_scan_now),
                ((TextView) activity.findViewById(R.id.shutter_button)).getText().toString());
    }

    @Test
    public void aScanDrawsTheBoxesAndATapOnABoxOpensItsDetail() throws Exception {
        // Granted before the activity is built, so no request result has to be fed back as in the
        // first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // Without this the help page's intent would stay in the started-activity queue, and the
        // check after the tap outside the boxes would find it instead of null.
        ScopeSharedPreference.getInstance(RuntimeEnvironment.getApplication()).firstViewing(); // the help was seen before
        OneZooScopeActivity activity = Robolectric.buildActivity(OneZooScopeActivity.class).setup().get();
        ApiCalls.runUntil("the scan settings", () -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        TextureView preview = activity.findViewById(R.id.camera_texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        Location inside = new Location(LocationManager.GPS_PROVIDER);
        inside.setLatitude(35.155);
        inside.setLongitude(136.98);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(inside);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.shutter_button).performClick();

        // The arc animates for the whole scan; with frame callbacks paused the clock moves only by the 20 ms steps.
        ShadowChoreographer.setPaused(true);
        // The boxes count as drawn once this view holds a BitmapDrawable with a bitmap.
        TouchView boxes = activity.findViewById(R.id.animalFrameView);
        BooleanSupplier drawn = () -> boxes.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) boxes.getDrawable()).getBitmap() != null;
        // A 10 s wall-clock limit; each round moves the main looper's clock by 20 ms and sleeps 5
        // ms so other threads can deliver. At most about 2000 rounds fit, which is about 40 s of
        // looper time.
        final long end = System.nanoTime() + 10_000_000_000L;
        while (!drawn.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // The loop also ends on the time limit, so the condition is checked again here.
        assertTrue("no boxes drawn", drawn.getAsBoolean());
        // The first animal's box spans 0.1-0.45 of the width and 0.2-0.7 of the height.
        tap(boxes, 0.95f, 0.9f);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The box's centre: (0.1 + 0.45) / 2 = 0.275 across and (0.2 + 0.7) / 2 = 0.45 down.
        tap(boxes, 0.275f, 0.45f);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScopeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The animal's name, zoo id and name, and spot id all come from the server's answer to the
        // scan.
        assertEquals("Kiki", ((AnimalIndividualAnnotaitonModel) detail.getSerializableExtra(ScopeDetailActivity.SCOPE_DETAIL_ANIMAL_EXTRA)).getIndividualName());
        assertEquals("z1", detail.getStringExtra(ScopeDetailActivity.SCOPE_DETAIL_ZOO_ID));
        assertEquals("Higashiyama Zoo", detail.getStringExtra(ScopeDetailActivity.SCOPE_DETAIL_ZOO_NAME));
        assertEquals("s1", detail.getStringExtra(ScopeDetailActivity.SCOPE_DETAIL_SPOT_ID));
        assertNotNull(detail.getParcelableExtra(ScopeDetailActivity.SCOPE_DETAIL_ANIMAL_IMAGE_URI));
    }

    /**
     * Coordinates are fractions of the view's size. Only ACTION_DOWN is dispatched, so the detail
     * opening in the second test relies on the view acting on the down event alone; the event is
     * recycled after dispatch.
     */
    private static void tap(View view, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() * x, view.getHeight() * y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }
}
