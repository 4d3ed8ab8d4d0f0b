/*
 * Background service that watches one iBeacon UUID region through AltBeacon, starts ranging once
 * the region is entered, and on each ranging pass takes the strongest beacon. If that beacon is
 * close enough, detection is enabled, the user is logged in and the beacon maps to a known id, the
 * service acts on it. In the background it posts a notification; in the foreground it opens the
 * voice guide screen. Process lifecycle events switch isBackground and a cooldown timer. The
 * shouldDetectBeacon preference goes false when a screen is opened and true again when the app
 * pauses.
 */
package com.lanretix.onezoo.model.beacon;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lanretix.onezoo.model.local_data_source.realm.dao.BeaconDao;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.BeaconModel;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class BeaconService extends Service implements BeaconConsumer, LifecycleObserver {

    private static final String TAG = "BeaconService";

    // iBeaconのUUID
    private static final String IBEACON_UUID = "00000000-11A0-1001-B000-001C4D4DF3F6";

    // iBeaconのParser
    private static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    /**
     * 63 × 1000 = 63000 ms. After this delay the foreground target is cleared, so the same beacon
     * can open the screen again.
     */
    private static final int NEW_BEACON_DELAY_TIME = 63 * 1000;

    private BeaconManager beaconManager;
    private Region region;
    private BeaconModel detectBeaconModel;
    private Handler checkBeaconHandler;

    private boolean isBackground;

    /**
     * Last beacon id acted on in each state, used to skip repeats from successive ranging passes.
     * An empty string means none yet. Nothing clears the background value, so it changes only when
     * a different beacon is handled.
     */
    private String targetBeaconBackground = "";
    private String targetBeaconForeground = "";

    @Override
    public void onCreate() {
        super.onCreate();
        detectBeaconModel = new BeaconModel();
        // Created on the service's main thread, so checkBeaconRunnable runs there and needs no
        // locking on targetBeaconForeground. It exists before addObserver, which replays ON_RESUME.
        checkBeaconHandler = new Handler();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        isBackground = false;

        initBeaconManager();
    }

    private void initBeaconManager() {
        Identifier identifier = Identifier.parse(IBEACON_UUID);
        // Null major and minor match every beacon carrying this UUID.
        region = new Region("onezoo", identifier, null, null);

        beaconManager = BeaconManager.getInstanceForApplication(this);
        // In this layout id1 is the 16-byte UUID, and id2 and id3 are the two-byte major and minor
        // read in inRangeBeaconInfo.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_FORMAT));
        // Binding connects asynchronously. Monitoring starts in onBeaconServiceConnect.
        beaconManager.bind(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        checkBeaconHandler.removeCallbacks(checkBeaconRunnable);
        beaconManager.unbind(this);
        super.onDestroy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        isBackground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        isBackground = false;
        // Each resume schedules the foreground target to be cleared 63 s later. onPause cancels
        // that pending clear.
        checkBeaconHandler.postDelayed(checkBeaconRunnable, NEW_BEACON_DELAY_TIME);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        // Re-enables detection, so the false written by transitionVoiceGuide lasts only while the
        // app stays in the foreground.
        VoiceGuideSettingSharedPreference.getInstance(getApplicationContext()).writeShouldDetectBeacon(true);

        isBackground = true;
        checkBeaconHandler.removeCallbacks(checkBeaconRunnable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        isBackground = true;
    }

    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                try {
                    // Ranging starts only after the region is entered. Leaving the region does not
                    // stop it here.
                    beaconManager.startRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void didExitRegion(Region region) {
            }

            @Override
            public void didDetermineStateForRegion(int i, Region region) {
            }
        });

        // Every ranging pass hands its beacons to inRangeBeaconInfo.
        beaconManager.addRangeNotifier((beacons, region) -> inRangeBeaconInfo(beacons));

        try {
            beaconManager.startMonitoringBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void inRangeBeaconInfo(Collection<Beacon> beacons) {
        // An empty pass would make Collections.max throw, so it returns early.
        if (beacons.size() == 0)
            return;
        List<Integer> major = new ArrayList<>();
        List<Integer> minor = new ArrayList<>();
        List<Integer> rssi = new ArrayList<>();
        for (Beacon beacon: beacons){
            major.add(beacon.getId2().toInt());
            minor.add(beacon.getId3().toInt());
            rssi.add(beacon.getRssi());
        }
        // On a tie, indexOf picks the first strongest entry. Example: RSSI [-70, -60, -60] gives
        // index 1, and major and minor are read from that same index.
        int maxRssiIndex = rssi.indexOf(Collections.max(rssi));
        int maxRssiMajor = major.get(maxRssiIndex);
        int maxRssiMinor = minor.get(maxRssiIndex);
        int maxRssiValue = rssi.get(maxRssiIndex);

        // Weaker than -88 dBm is ignored. Example: -90 returns here, while -88 continues.
        if (maxRssiValue < -88)
            return;

        // The minor is recorded even when detection is disabled, because this runs before the
        // preference check.
        detectBeaconModel.setMinor(String.valueOf(maxRssiMinor));

        // ビーコン検知が無効なら処理しない
        if (!VoiceGuideSettingSharedPreference.getInstance(getApplicationContext()).shouldDetectBeacon())
            return;

        onDetectBeacon(maxRssiMajor, maxRssiMinor);
    }

    private void onDetectBeacon(int maxRssiMajor, int maxRssiMinor) {
        if (UserInfoSharedPreference.getInstance(getApplicationContext()).isLoggedIn()){
            // Major and minor are looked up as strings. A null result means the beacon is not
            // known, and nothing happens.
            String beaconId = BeaconDao.getInstance().selectBeaconId(String.valueOf(maxRssiMajor), String.valueOf(maxRssiMinor));
            if (beaconId == null) {
                return;
            }
            transitionVoiceGuide(beaconId);
        }
    }

    public void transitionVoiceGuide(String beaconId){
        // When the voice guide notification setting is off, nothing happens in either state.
        if (!VoiceGuideSettingSharedPreference.getInstance(getApplicationContext()).isGrantedNotificationVoiceGuide())
            // ONでなければ処理しない
            return;

        if (isBackground) {
            // 同じ音声ガイドか
            if (targetBeaconBackground.equals(beaconId))
                return;

            targetBeaconBackground = beaconId;
            BeaconNotificationManager notificationManager = new BeaconNotificationManager(this);
            notificationManager.showVoiceGuideNotification(beaconId);
        } else {
            // 同じ音声ガイドか
            if (targetBeaconForeground.equals(beaconId))
                return;

            targetBeaconForeground = beaconId;
            // Starts the cooldown and disables detection until the next pause before opening the
            // screen. Further beacons are ignored meanwhile.
            checkBeaconHandler.postDelayed(checkBeaconRunnable, NEW_BEACON_DELAY_TIME);
            VoiceGuideSettingSharedPreference.getInstance(getApplicationContext()).writeShouldDetectBeacon(false);
            ZooActivity.startActivityForVoiceGuideDetailFromBeaconService(this, beaconId);
        }
    }

    /**
     * Runs on checkBeaconHandler's thread. It clears the foreground target and drops any
     * still-pending copies of itself.
     */
    Runnable checkBeaconRunnable = new Runnable() {
        @Override
        public void run() {
            targetBeaconForeground = "";
            checkBeaconHandler.removeCallbacks(this);
        }
    };
}
