/*
 * Opens AnimalInfoActivity for an animal id against the local server and checks its rows: the
 * profile header, the zoo button, the nested movie list, the related movies, the other-individuals
 * tab and the friend button for members and guests. open waits until the adapter has more than
 * four rows. row scrolls a position into view and waits for its view holder, because a row is
 * bound only when it is on screen. Each test starts and ends logged out, and the member tests set
 * an id, a payment value and the logged-in state before opening.
 */
package com.lanretix.onezoo.view.animal_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One animal's page: profile, zoo, movies, related movies, other individuals, and the friend toggle. */
@RunWith(RobolectricTestRunner.class)
public class AnimalInfoActivityTest {

    private UserInfoSharedPreference user;

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        // The preference store is a singleton that outlives a test: each test starts as a guest.
        user = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        user.changeToLoggedOutState();
    }

    @After
    public void tearDown() {
        // Logged out again after each test, so a member state a test left behind does not reach
        // later tests that read the same preference store.
        user.changeToLoggedOutState();
    }

    private static AnimalInfoActivity open(String animalNameId) throws InterruptedException {
        // The animal id is the only extra the screen is given.
        final Intent intent = new Intent().putExtra(AnimalInfoActivity.KEY_ANIMAL_INFO_ANIMAL_NAME_ID, animalNameId);
        final AnimalInfoActivity activity = Robolectric.buildActivity(AnimalInfoActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.root_recycler_view);
        // Past four rows (the animal, its movies, its zoo, the tab row): related movies have arrived.
        ApiCalls.runUntil("the animal, its zoo and related movies", () -> list.getAdapter().getItemCount() > 4);
        return activity;
    }

    /** The row at the position, scrolled into view. */
    private static View row(AnimalInfoActivity activity, int position) throws InterruptedException {
        final RecyclerView list = activity.findViewById(R.id.root_recycler_view);
        ApiCalls.runUntil("row " + position, () -> {
            // Asked again each step: a position beyond the rows loaded so far is dropped.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again after the wait, which ended only once the holder was non-null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertPlays(AnimalInfoActivity activity, int position) {
        // A movie tap starts SearchResultMovieActivity with the tapped movie's index as
        // "position"; the -1 default makes a missing extra fail the comparison.
        final Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultMovieActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(position, play.getIntExtra("position", -1));
    }

    @Test
    public void showsTheAnimalAndOpensItsZooMoviesAndKin() throws Exception {
        final AnimalInfoActivity activity = open("a2");
        // Row 0 is the header carrying the animal's name.
        assertEquals("Momo", ((TextView) row(activity, 0).findViewById(R.id.text_header)).getText().toString());

        // Row 1 holds the zoo, and its button opens ZooActivity with that zoo's name.
        row(activity, 1).findViewById(R.id.button_zoo_info).performClick();
        final Intent zoo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZooActivity.class.getName(), zoo.getComponent().getClassName());
        assertEquals("Higashiyama Zoo", zoo.getStringExtra("KEY_ZOO_NAME"));

        // Row 2 nests its own RecyclerView of the animal's movies, which binds separately, so its
        // first item is polled as well.
        final RecyclerView movies = row(activity, 2).findViewById(R.id.recycler_view);
        ApiCalls.runUntil("its movie", () -> movies.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Momo's first climb", ((TextView) movies.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text_title)).getText().toString());
        movies.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertPlays(activity, 0);

        // Related movies: the koala movies, Kiki's, Momo's and Lulu's.
        assertEquals("Lulu's leaf feast", ((TextView) row(activity, 6).findViewById(R.id.text_title)).getText().toString());
        row(activity, 6).performClick();
        assertPlays(activity, 2);

        // Tapping the intro tab in row 3 replaces the rows below it with the other individuals:
        // row 4 then shows Kiki, and tapping it opens this screen again for a1.
        row(activity, 3).findViewById(R.id.text_intro_tab).performClick();
        assertEquals("Kiki", ((TextView) row(activity, 4).findViewById(R.id.text_animal_name)).getText().toString());
        row(activity, 4).performClick();
        final Intent kin = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalInfoActivity.class.getName(), kin.getComponent().getClassName());
        assertEquals("a1", kin.getStringExtra(AnimalInfoActivity.KEY_ANIMAL_INFO_ANIMAL_NAME_ID));
    }

    @Test
    public void aMemberBefriendsAndUnfriendsTheAnimal() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        user.writeUserId("u1");
        user.writeUserPayment(0);
        user.changeToLoggedInState();
        final FriendCountManager friends = FriendCountManager.getInstance(context);
        // The count is read first because the manager may already hold friends; the checks are
        // relative, before + 1 after befriending and back to before after unfriending.
        final int before = friends.getFriendCount();
        final AnimalInfoActivity activity = open("a5");
        final View button = row(activity, 0).findViewById(R.id.button_friend);
        // a5 starts out as no friend of u1.
        assertFalse(button.isSelected());

        button.performClick();
        // The count changes only after the server answers, so it is polled. The button is then
        // looked up again from the row instead of reusing the earlier reference.
        ApiCalls.runUntil("the friend", () -> friends.getFriendCount() == before + 1);
        assertTrue(row(activity, 0).findViewById(R.id.button_friend).isSelected());
        row(activity, 0).findViewById(R.id.button_friend).performClick();
        ApiCalls.runUntil("the unfriend", () -> friends.getFriendCount() == before);
        assertFalse(row(activity, 0).findViewById(R.id.button_friend).isSelected());
    }

    @Test
    public void aFriendOfTheMemberShowsAsOne() throws Exception {
        user.writeUserId("u2");
        user.writeUserPayment(1);
        user.changeToLoggedInState();
        final AnimalInfoActivity activity = open("a1");
        // u2 with payment 1 already has a1 as a friend, so the button turns selected once that
        // loads. getChildAt(0) can be null before the first layout, so it is checked.
        ApiCalls.runUntil("the friendship", () -> {
            final View row = ((RecyclerView) activity.findViewById(R.id.root_recycler_view)).getChildAt(0);
            return row != null && row.findViewById(R.id.button_friend).isSelected();
        });
    }

    @Test
    public void aGuestIsAskedToJoinToMakeAFriend() throws Exception {
        final AnimalInfoActivity activity = open("a5");
        final View button = row(activity, 0).findViewById(R.id.button_friend);
        // A guest's tap opens NonMembersDialogActivity with dialog type 2 and leaves the button
        // unselected.
        button.performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NonMembersDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("KEY_DIALOG_TYPE", 0));
        assertFalse(row(activity, 0).findViewById(R.id.button_friend).isSelected());
    }
}
