/*
 * Covers the animal detail screen and the scope history. Each detail is opened with the intent the
 * scope would build for a tapped box, then the test waits until the profile name from ApiCalls'
 * server is shown. setUp starts that server and writes the user id "u1" before any activity
 * exists. A save goes through a confirmation dialog and writes a file under files/thumbnail, whose
 * EXIF user comment holds the zoo, spot and score; after two saves the history lists two entries,
 * and its first entry opens the newer animal's profile.
 */
package com.lanretix.onezoo.view.zoo.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualAnnotaitonModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualBoundingBoxModel;
import com.lanretix.onezoo.util.OneZooScopeImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** A recognised animal's detail (profile, friend, saved photo) and the scope history that lists the saved photos. */
@RunWith(RobolectricTestRunner.class)
public class ScopeDetailHistoryTest {

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // Written before any activity is built, so every screen created in the test reads the same
        // user id.
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).writeUserId("u1");
    }

    /** The intent the scope builds for a tapped box: the animal, the zoo and spot, and the camera frame. */
    private static Intent tapped(String type, String individual, double left) {
        // The box spans left to left + 0.35 across and 0.2 to 0.7 down; with left 0.1 this is the
        // box the scope test taps.
        AnimalIndividualBoundingBoxModel box = new AnimalIndividualBoundingBoxModel();
        box.setLeft(left);
        box.setTop(0.2);
        box.setRight(left + 0.35);
        box.setBottom(0.7);
        AnimalIndividualAnnotaitonModel animal = new AnimalIndividualAnnotaitonModel();
        animal.setName(type);
        animal.setIndividualName(individual);
        // A score of 0.9 later shows up as "90" in the saved photo's EXIF comment.
        animal.setScore(0.9);
        animal.setBoundingBox(box);
        // A 320×240 frame in one solid colour, turned into a Uri by bitmapToUri as the camera
        // frame would be.
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(120, 160, 90));
        return new Intent(RuntimeEnvironment.getApplication(), ScopeDetailActivity.class)
                .putExtra(ScopeDetailActivity.SCOPE_DETAIL_ANIMAL_EXTRA, animal)
                .putExtra(ScopeDetailActivity.SCOPE_DETAIL_ZOO_ID, "z1")
                .putExtra(ScopeDetailActivity.SCOPE_DETAIL_ZOO_NAME, "Higashiyama Zoo")
                .putExtra(ScopeDetailActivity.SCOPE_DETAIL_SPOT_ID, "s1")
                .putExtra(ScopeDetailActivity.SCOPE_DETAIL_ANIMAL_IMAGE_URI,
                        OneZooScopeImageUtil.getInstance(RuntimeEnvironment.getApplication()).bitmapToUri(frame));
    }

    private static ScopeDetailActivity detail(Intent intent, String name) throws Exception {
        ScopeDetailActivity profile = Robolectric.buildActivity(ScopeDetailActivity.class, intent).setup().get();
        TextView shown = profile.findViewById(R.id.animal_name_1);
        // contentEquals compares the shown CharSequence with the name, whatever type the TextView
        // holds.
        ApiCalls.runUntil("the profile of " + name, () -> name.contentEquals(shown.getText()));
        return profile;
    }

    private static void save(ScopeDetailActivity profile) {
        profile.findViewById(R.id.save_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void detailTogglesTheFriendAndSavesThePhotoThatTheHistoryListsNewestFirst() throws Exception {
        ScopeDetailActivity profile = detail(tapped("Koala", "Kiki", 0.1), "Kiki");
        FriendCountManager friends = FriendCountManager.getInstance(profile);
        int before = friends.getFriendCount();
        profile.findViewById(R.id.button_friend).performClick();
        // Two clicks must first add one friend and then remove it, bringing the count back to
        // where it started.
        ApiCalls.runUntil("a new friend", () -> friends.getFriendCount() == before + 1);
        profile.findViewById(R.id.button_friend).performClick();
        ApiCalls.runUntil("the friend removed", () -> friends.getFriendCount() == before);

        save(profile);
        File[] saved = new File(profile.getFilesDir(), "thumbnail").listFiles();
        // Only one save has run so far, so exactly one file is expected in the thumbnail folder.
        assertEquals(1, saved.length);
        String comment = new ExifInterface(saved[0].getPath()).getAttribute(ExifInterface.TAG_USER_COMMENT);
        // The comment is passed as the message, so a failure shows the whole EXIF text.
        assertTrue(comment, comment.contains("\"zooId\":\"z1\"") && comment.contains("\"spotId\":\"s1\"") && comment.contains("\"score\":\"90\""));

        // The history lists the saved photos newest first; one opens with its profile.
        Thread.sleep(5);
        // The second animal's box starts at 0.5, so the two saves differ in animal, box and time.
        save(detail(tapped("Gorilla", "Taro", 0.5), "Taro"));
        ScopeHistoryActivity history = Robolectric.buildActivity(ScopeHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_list_view);
        // The list's children are waited for as well as the adapter's count, so the item click
        // below hits a laid-out row.
        ApiCalls.runUntil("the saved photos", () -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the newest entry, which is why the profile opened from it must be Taro.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(ScopeHistoryDetailActivity.class.getName(), open.getComponent().getClassName());
        ScopeHistoryDetailActivity shown = Robolectric.buildActivity(ScopeHistoryDetailActivity.class, open).setup().get();
        TextView name = shown.findViewById(R.id.animal_name_1);
        ApiCalls.runUntil("the newest photo's profile", () -> "Taro".contentEquals(name.getText()));
    }
}
