/*
 * Opens FriendFavoriteActivity for a chosen user id and tab, then waits until its RecyclerView
 * turns visible after loading. The list is then laid out at a fixed size so that its first row can
 * be read and clicked. A friend row leads to the animal screen with the animal id. A favourite row
 * leads to the movie screen at position 0 and leaves a movie list file in app storage. User "u1",
 * a logged-out state and the guest id each give a single empty-state row.
 */
package com.lanretix.onezoo.view.side_menu.my_page.friend_favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The member's animal friends and favourite movies, as My Page opens them, from the server. */
@RunWith(RobolectricTestRunner.class)
public class FriendFavoriteActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).changeToLoggedInState();
    }

    /**
     * The user id is written before the activity is built so that its first load uses that id; the
     * boolean extra picks friends (true) or favourites (false).
     */
    private FriendFavoriteActivity open(String userId, boolean friends) throws Exception {
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).writeUserId(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendFavoriteActivity.class)
                .putExtra(FriendFavoriteActivity.KEY_FRIEND_SELECTED, friends);
        FriendFavoriteActivity activity = Robolectric.buildActivity(FriendFavoriteActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.root_recycler_view);
        // The list becomes VISIBLE only after loading ends, so polling for it waits for both
        // lists.
        ApiCalls.runUntil("both lists", () -> list.getVisibility() == View.VISIBLE);
        // Without this measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static View firstRow(FriendFavoriteActivity activity) {
        RecyclerView list = activity.findViewById(R.id.root_recycler_view);
        // This throws a NullPointerException when row 0 is not bound, so it relies on the layout
        // done in open().
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aFriendOpensTheAnimal() throws Exception {
        FriendFavoriteActivity activity = open("u2", true);
        View row = firstRow(activity);
        assertEquals("Kiki", ((TextView) row.findViewById(R.id.text_animal_name)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalInfoActivity.class.getName(), next.getComponent().getClassName());
        // The extra key ends in NAME_ID but carries the animal id "a1", while the row shows the
        // name "Kiki".
        assertEquals("a1", next.getStringExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID"));
    }

    @Test
    public void aFavouriteOpensTheMovie() throws Exception {
        FriendFavoriteActivity activity = open("u2", false);
        View row = firstRow(activity);
        assertNotNull(row.findViewById(R.id.text_title));
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultMovieActivity.class.getName(), next.getComponent().getClassName());
        // The movie screen opens at index 0, and the click also leaves movie-list.file in the
        // app's files directory.
        assertEquals(0, next.getIntExtra("position", -1));
        assertTrue(new File(activity.getFilesDir(), "movie-list.file").exists());
    }

    @Test
    public void noFriendsShowsTheEmptyRow() throws Exception {
        FriendFavoriteActivity activity = open("u1", true);
        assertNotNull(firstRow(activity).findViewById(R.id.image_no_friend_favorite));
        // A count of exactly one shows that the empty row is the adapter's only item.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.root_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void loggedOutOrAsTheGuestTheEmptyRowShows() throws Exception {
        // No list is fetched for a logged-out user or the guest id, yet the list shows its empty row.
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).changeToLoggedOutState();
        FriendFavoriteActivity loggedOut = open("u2", true);
        assertNotNull(firstRow(loggedOut).findViewById(R.id.image_no_friend_favorite));
        // Login is restored before the guest case, so the guest id alone has to produce the empty
        // row.
        UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication()).changeToLoggedInState();
        FriendFavoriteActivity guest = open(UserInfoSharedPreference.GUEST, false);
        assertNotNull(firstRow(guest).findViewById(R.id.image_no_friend_favorite));
        assertEquals(1, ((RecyclerView) guest.findViewById(R.id.root_recycler_view)).getAdapter().getItemCount());
    }
}
