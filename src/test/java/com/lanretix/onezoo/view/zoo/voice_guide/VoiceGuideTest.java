/*
 * Runs ZooActivity in its voice-guide modes against ApiCalls' server. setUp gives every
 * MediaPlayer source a 90 s length, and start() builds the activity and waits until its
 * presenter's zoo list is not empty. The tests cover a guest being refused the list, the
 * notification switch, the help and the map from the list, playback controls and the
 * beacon-detection flag, a guide opened from a beacon id, and a voice that fails to load. Intents
 * the activity starts are taken one at a time from the shadow's queue.
 */
package com.lanretix.onezoo.view.zoo.voice_guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;
import com.lanretix.onezoo.view.zoo.map.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apiserver.OnezooApiServer;

import java.io.IOException;

/** The zoo's voice guides: the list with its notification switch, and a guide played with the platform player. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGuideTest {

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // Robolectric's MediaPlayer stands in for the player: each guide's voice lasts 90 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90_000, 0));
    }

    /**
     * The fragment shown in R.id.root, or null while none has been added.
     */
    private static Fragment root(ZooActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * Every test builds its activity here, so no assertion runs before the presenter holds at
     * least one zoo.
     */
    private static ZooActivity start(Intent intent) throws Exception {
        ZooActivity activity = Robolectric.buildActivity(ZooActivity.class, intent).setup().get();
        ApiCalls.runUntil("the zoo list", () -> !activity.getPresenter().getZooList().isEmpty());
        return activity;
    }

    private static Intent guideList() {
        return new Intent(RuntimeEnvironment.getApplication(), ZooActivity.class)
                .putExtra(ZooActivity.KEY_CATEGORY, ZooActivity.ViewCategory.VoiceGuideList)
                .putExtra(ZooActivity.KEY_ZOO_ID, "z1")
                .putExtra(ZooActivity.KEY_ZOO_NAME, "Higashiyama Zoo");
    }

    @Test
    public void aGuestIsAskedToSignInForTheGuideList() throws Exception {
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).changeToLoggedOutState();
        ZooActivity activity = start(guideList());
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(NonMembersDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The extra's default of 0 keeps a missing dialog type from passing.
        assertEquals(4, dialog.getIntExtra("KEY_DIALOG_TYPE", 0));
        // A guest gets the dialog and no fragment is added to the root.
        assertEquals(null, root(activity));
    }

    @Test
    public void aMemberSeesTheZoosGuidesAndSwitchesTheirNotifications() throws Exception {
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).changeToLoggedInState();
        ZooActivity activity = start(guideList());
        ListView list = activity.findViewById(R.id.voice_guide_list_view);
        // The server's data lists three guides for this zoo.
        ApiCalls.runUntil("the zoo's guides", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        VoiceGuideSettingSharedPreference settings = VoiceGuideSettingSharedPreference.getInstance(activity);
        Switch notify = activity.findViewById(R.id.switch_voice_guide);
        // setChecked fires the switch's listener at once, so the preference is already stored when
        // it is checked.
        notify.setChecked(true);
        assertTrue(settings.isGrantedNotificationVoiceGuide());
        // With the app's notifications off the switch goes back off and the dialog says why.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The switch is already on, and CompoundButton calls its listener only on a change, so it
        // is turned off first to make the next setChecked(true) reach the listener.
        notify.setChecked(false);
        notify.setChecked(true);
        assertFalse(notify.isChecked());
        assertFalse(settings.isGrantedNotificationVoiceGuide());
        // The dialog fragment is committed through the main looper, so it is found by tag only
        // after idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NotificationDialog"));

        activity.findViewById(R.id.button_help).performClick();
        assertEquals(HelpVoiceGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.button_voice_guide_map).performClick();
        ApiCalls.runUntil("the guide map", () -> root(activity) instanceof MapFragment);
        // Runs once the map fragment is in the root; the WebView's last loaded URL must open the
        // map at the koala's spot.
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view_zoo_category)).getLastLoadedUrl()
                .startsWith("https://service.example/zoo/higashiyama/map.html?spot=koala"));
        activity.onBackPressed();
        ApiCalls.runUntil("the list again", () -> root(activity) instanceof VoiceGuideListFragment);
        // Going back builds the list fragment's views again, so the list is looked up anew rather
        // than reusing the old reference.
        ListView again = activity.findViewById(R.id.voice_guide_list_view);
        ApiCalls.runUntil("the guides again", () -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        // Position 1 is the second guide in the server's list, the gorilla's.
        again.performItemClick(null, 1, 1);
        ApiCalls.runUntil("the gorilla's guide", () -> root(activity) instanceof VoiceGuideFragment
                && "Gorilla".contentEquals(((TextView) activity.findViewById(R.id.text_header)).getText()));
    }

    @Test
    public void aGuidePlaysPausesSeeksAndMutesAndPausesBeaconDetection() throws Exception {
        // Only the zoo name and animal type are set, which is all the guide needs to be found
        // here.
        AnimalModel koala = new AnimalModel();
        koala.setZooName("Higashiyama Zoo");
        koala.setAnimalType("Koala");
        Activity species = Robolectric.setupActivity(Activity.class);
        // The intent is recorded on the plain activity's shadow and taken from there to build
        // ZooActivity.
        ZooActivity.startActivityForVoiceGuideDetail(species, koala);
        ZooActivity activity = start(shadowOf(species).getNextStartedActivity());
        ApiCalls.runUntil("the koala's guide", () -> activity.findViewById(R.id.text_header) != null
                && "Koala".contentEquals(((TextView) activity.findViewById(R.id.text_header)).getText()));
        VoiceGuideSettingSharedPreference settings = VoiceGuideSettingSharedPreference.getInstance(activity);
        // Beacon detection is off while a guide is shown.
        assertFalse(settings.shouldDetectBeacon());
        // 90 000 ms is 90 s, shown as "01:30".
        assertEquals("01:30", ((TextView) activity.findViewById(R.id.seekBar_max)).getText().toString());
        ImageButton play = activity.findViewById(R.id.button_stop_icon);
        assertEquals(R.drawable.button_stop_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The first click turns the icon to guide_play_black, the second back to button_stop_icon
        // after the bar is moved to 30 000 ms.
        play.performClick();
        assertEquals(R.drawable.guide_play_black, shadowOf(play.getDrawable()).getCreatedFromResId());
        SeekBar seek = activity.findViewById(R.id.seekBar_voice_guide);
        seek.setProgress(30_000);
        play.performClick();
        assertEquals(R.drawable.button_stop_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Playing on from the sought place, the bar and the time follow the player each second.
        ApiCalls.runUntil("the play time", () -> seek.getProgress() >= 31_000);
        // The current time must read 00:30 to 00:39.
        assertTrue(((TextView) activity.findViewById(R.id.seekBar_current)).getText().toString().startsWith("00:3"));
        ImageButton volume = activity.findViewById(R.id.button_volume_icon);
        volume.performClick();
        assertEquals(R.drawable.guide_mute_black, shadowOf(volume.getDrawable()).getCreatedFromResId());
        volume.performClick();
        assertEquals(R.drawable.button_volume_icon, shadowOf(volume.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.button_show_animal_type_intro).performClick();
        Intent type = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalTypeActivity.class.getName(), type.getComponent().getClassName());
        assertEquals("Koala", type.getStringExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE"));
        // Back from the guide lets beacons be detected again.
        activity.findViewById(R.id.button_back).performClick();
        assertTrue(settings.shouldDetectBeacon());
    }

    @Test
    public void aBeaconNotificationOpensThatBeaconsGuide() throws Exception {
        // This overload returns the intent for beacon "b2" instead of starting it, as a
        // notification would carry it.
        Intent notification = ZooActivity.startActivityForVoiceGuideDetail(RuntimeEnvironment.getApplication(), "b2");
        ZooActivity activity = start(notification);
        ApiCalls.runUntil("the beacon's guide", () -> activity.findViewById(R.id.text_header) != null
                && "Gorilla".contentEquals(((TextView) activity.findViewById(R.id.text_header)).getText()));
        assertEquals("Primates / Hominidae", ((TextView) activity.findViewById(R.id.text_animal_type)).getText().toString());
    }

    @Test
    public void aVoiceThatCannotBeLoadedLeavesThePlayButtonToTryAgain() throws Exception {
        // Every guide's voice from the server's data is made to throw IOException when set as a
        // MediaPlayer source, so whichever guide opens cannot load.
        for (com.google.gson.JsonElement guide : OnezooApiServer.data().getAsJsonArray("voiceGuides")) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(guide.getAsJsonObject().get("voice").getAsString()),
                    new IOException("no network"));
        }
        ZooActivity activity = start(ZooActivity.startActivityForVoiceGuideDetail(RuntimeEnvironment.getApplication(), "b2"));
        ApiCalls.runUntil("the beacon's guide", () -> activity.findViewById(R.id.text_header) != null
                && "Gorilla".contentEquals(((TextView) activity.findViewById(R.id.text_header)).getText()));
        ImageButton play = activity.findViewById(R.id.button_stop_icon);
        play.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the failed load the icon is still guide_play_black, so the user can press play
        // again.
        assertEquals(R.drawable.guide_play_black, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
