/*
 * Drives the voice-guide BeaconService end to end under Robolectric. Each test puts beacons into
 * inRange, which AltBeacon's simulator hook returns as the radio's report, then starts the service
 * and runs AltBeacon's ScanJob by hand until ranging callbacks arrive. setUp resets AltBeacon's
 * static singletons, enables Bluetooth LE, loads the beacon list from the local server through
 * SplashRepository, and puts the user in the logged-in, notifications-granted, detection-on state.
 * startServiceAndScan has to run before scanTwice, because scanTwice counts callbacks from the
 * range notifier that startServiceAndScan registers. The tests then check which guide opens, as an
 * activity or a notification, and when none does.
 */
package com.lanretix.onezoo.model.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.model.SplashRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconLocalBroadcastProcessor;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.altbeacon.beacon.service.ScanJob;
import org.altbeacon.beacon.service.ScanJobScheduler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The voice-guide beacon service as Android runs it: AltBeacon monitors and ranges, the beacons seen stand in for the radio. */
@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {
    /**
     * The proximity identifier every test beacon carries; beacon() sets it as the first
     * identifier.
     */
    static final String UUID = "00000000-11A0-1001-B000-001C4D4DF3F6";

    /** What the device's radio hears this scan cycle. */
    final List<Beacon> inRange = new ArrayList<>();
    Application app;
    /**
     * Set by startServiceAndScan. tearDown detaches it from the process lifecycle only when a test
     * got that far.
     */
    BeaconService service;
    UserInfoSharedPreference userInfo;
    VoiceGuideSettingSharedPreference voiceGuide;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the beacon list load further down, which calls it.
        ApiCalls.startServer();
        app = RuntimeEnvironment.getApplication();
        // A new process for each test: AltBeacon's singletons start again.
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ScanJobScheduler.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MonitoringStatus.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BeaconLocalBroadcastProcessor.class, "mInstance", null);
        // The device: Bluetooth LE, switched on; the radio's reports come from AltBeacon's simulator hook.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // AltBeacon consults the beacon simulator only for a debuggable app, so the flag is set
        // before the simulator is installed.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The simulator returns a fresh copy of inRange on each call, so a test can change inRange
        // between scans without altering a list AltBeacon is still reading.
        BeaconManager.setBeaconSimulator(() -> new ArrayList<>(inRange));
        // The beacon list the start-up loads.
        final AtomicReference<Object> loaded = new AtomicReference<>();
        // Both the success and the failure callback store into loaded, and await waits for
        // whichever fires, so the tests start only after the list load has finished.
        SplashRepository.getInstance(app).connectBeaconModels(loaded::set, loaded::set);
        ApiCalls.await(loaded);
        userInfo = UserInfoSharedPreference.getInstance(app);
        voiceGuide = VoiceGuideSettingSharedPreference.getInstance(app);
        // The tests switch these three off one at a time to show that a guide needs each of them.
        userInfo.changeToLoggedInState();
        voiceGuide.writeIsGrantedNotifyVoiceGuide(true);
        voiceGuide.writeShouldDetectBeacon(true);
    }

    /** The process ends: its lifecycle, a singleton here, forgets the test's service. */
    @After
    public void tearDown() {
        // Guarded because a test that fails before startServiceAndScan leaves service null.
        if (service != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(service);
        }
    }

    static Beacon beacon(int major, int minor, int rssi) {
        // Major and minor become the second and third identifiers as strings, matching the stored
        // list's major/minor (b2 is 1/2). Rssi is the value the tests vary, while tx power stays
        // fixed at -59.
        return new Beacon.Builder().setId1(UUID).setId2(String.valueOf(major)).setId3(String.valueOf(minor))
                .setRssi(rssi).setTxPower(-59).setManufacturer(0x004c).setBeaconTypeCode(0x0215).build();
    }

    /**
     * Starts the service as MainActivity does, then runs AltBeacon's scan job as the job scheduler
     * would: once for monitoring, and again when entering the region has scheduled it for ranging.
     * Returns once the app's range notifier has heard the beacons in range twice.
     */
    void startServiceAndScan() throws Exception {
        startServiceAndScan(new Intent(app, BeaconService.class));
    }

    void startServiceAndScan(Intent start) throws Exception {
        // The start intent is handed to the builder, and only create() is run on the service.
        service = Robolectric.buildService(BeaconService.class, start).create().get();
        final BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        // The first scan job monitors; the wait below ends once entering the region has made the
        // manager range.
        runScanJob();
        ApiCalls.runUntil("the region entered", () -> !manager.getRangedRegions().isEmpty());
        // Registered only after the region is entered, so ranged counts just the ranging callbacks
        // from here on, alongside the service's own notifier.
        manager.addRangeNotifier((beacons, region) -> ranged++);
        // A second scan job is needed because entering the region scheduled it for ranging.
        runScanJob();
        scanTwice();
    }

    /** Times AltBeacon told the app what is in range. */
    int ranged;

    void scanTwice() throws Exception {
        // Waits for two more callbacks than the current count, for example from 3 until 5, so a
        // callback already under way when the test changed inRange or a preference is not the only
        // one counted.
        final int until = ranged + 2;
        ApiCalls.runUntil("ranging", () -> ranged >= until);
    }

    void runScanJob() {
        // JobParameters is built by reflection and given a fixed job id before ScanJob.onStartJob
        // reads it.
        final JobParameters parameters = ReflectionHelpers.callConstructor(JobParameters.class);
        ReflectionHelpers.setField(parameters, "jobId", 208352939);
        Robolectric.buildService(ScanJob.class).create().get().onStartJob(parameters);
    }

    @Test
    public void theTopStartsTheServiceAndTheStrongestBeaconInTheForegroundOpensItsGuide() throws Exception {
        // Detection starts switched off, so the test can show that opening the top screen switches
        // it back on.
        voiceGuide.writeShouldDetectBeacon(false);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The same intent MainActivity sent is used to start the service, as Android would do.
        final Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), start.getComponent().getClassName());
        assertTrue(voiceGuide.shouldDetectBeacon());
        // Activities started so far are cleared, so the next started activity polled below is the
        // guide.
        shadowOf(app).clearNextStartedActivities();

        inRange.add(beacon(1, 1, -80));
        // Both beacons are stored. -60 is stronger than -80, so the guide opened is for b2 (1/2),
        // not b1.
        inRange.add(beacon(1, 2, -60));
        startServiceAndScan(start);

        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled for the assertions after
        // the wait.
        ApiCalls.runUntil("the guide", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ZooActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("b2", next[0].getStringExtra("KEY_BEACON_ID"));
    }

    @Test
    public void inTheBackgroundTheGuideIsANotificationWhoseTapOpensIt() throws Exception {
        // Android starts the process lifecycle before the app's first screen.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.lanretix.onezoo.lifecycle-process");
        // A resumed activity keeps the process in the foreground; pausing and stopping it below
        // moves the process to the background.
        final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        inRange.add(beacon(1, 2, -70));
        startServiceAndScan();
        // The foreground guide that b2 opened on the first scans is discarded, so a later check
        // sees only background behaviour.
        shadowOf(app).clearNextStartedActivities();
        screen.pause().stop();
        inRange.clear();
        scanTwice();
        inRange.add(beacon(1, 1, -70));

        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // In the background the guide arrives as a notification on the voice channel. Its tap
        // intent opens ZooActivity for b1, and no activity is started directly.
        ApiCalls.runUntil("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        final Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("channel_id_voice", notification.getChannelId());
        final Intent tap = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(ZooActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("b1", tap.getStringExtra("KEY_BEACON_ID"));
        assertNull(shadowOf(app).getNextStartedActivity());

        scanTwice();
        // After two more cycles with b1 still in range, exactly one notification is present.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void noGuideForAWeakBeaconAGuestOrWithNotificationsOff() throws Exception {
        // -89 opens nothing, while -88 opens b2 at the end, once the user is logged in and
        // notifications are granted; so the strength limit lies between them.
        inRange.add(beacon(1, 2, -89));
        startServiceAndScan();
        inRange.set(0, beacon(1, 2, -88));
        // The same -88 beacon opens nothing for a guest, nor for a member whose voice-guide
        // notifications are off.
        userInfo.changeToLoggedOutState();
        scanTwice();
        userInfo.changeToLoggedInState();
        voiceGuide.writeIsGrantedNotifyVoiceGuide(false);
        scanTwice();
        assertNull(shadowOf(app).getNextStartedActivity());

        voiceGuide.writeIsGrantedNotifyVoiceGuide(true);
        scanTwice();
        assertEquals("b2", shadowOf(app).getNextStartedActivity().getStringExtra("KEY_BEACON_ID"));
    }

    @Test
    public void whileAGuidePlaysDetectionPausesAndTheSameBeaconOpensItAgainOnlyAfter63Seconds() throws Exception {
        inRange.add(beacon(1, 2, -70));
        startServiceAndScan();
        // Opening a guide switches shouldDetectBeacon off, so the next cycles open nothing.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertFalse(voiceGuide.shouldDetectBeacon());
        scanTwice();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Switching detection back on is not enough within the time window: the same beacon is
        // still held back.
        voiceGuide.writeShouldDetectBeacon(true);
        scanTwice();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The main looper's clock is moved forward 63 seconds. With detection on again, the same
        // b2 then opens its guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        voiceGuide.writeShouldDetectBeacon(true);
        scanTwice();
        assertEquals("b2", shadowOf(app).getNextStartedActivity().getStringExtra("KEY_BEACON_ID"));
    }

    @Test
    public void aBeaconMissingFromTheStoredListOpensNothingAndAStoredOneStillOpensItsGuide() throws Exception {
        // A beacon whose major/minor the loaded list lacks is passed over, not a crash of the scan.
        inRange.add(beacon(9, 9, -60));
        startServiceAndScan();
        // The unknown 9/9 produces neither an activity nor a notification.
        assertNull(shadowOf(app).getNextStartedActivity());
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Swapping in the stored 1/2 while the same service runs shows that scanning continued
        // after the unknown beacon.
        inRange.set(0, beacon(1, 2, -60));
        scanTwice();
        assertEquals("b2", shadowOf(app).getNextStartedActivity().getStringExtra("KEY_BEACON_ID"));
    }
}
