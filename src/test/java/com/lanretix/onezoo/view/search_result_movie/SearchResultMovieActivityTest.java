/*
 * Drives the search-result movie screen end to end under Robolectric, against the local API server
 * that ApiCalls starts. Each test reaches the screen as a user would: playMovies opens
 * SearchResultActivity for a keyword, taps the second result once it is bound, and builds the
 * movie activity from the intent that tap started. shownPage finds the pager page the user sees,
 * and the tests click its views and check the next started intent, the server's counters or the
 * local Realm store. The user-info singleton is shared across tests, so setUp and tearDown reset
 * its login state and limits around each one.
 */
package com.lanretix.onezoo.view.search_result_movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.FavoriteCountManager;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.FavoriteRealmObject;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.common.dialog.share_dialog.ShareDialogActivity;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import apiserver.OnezooApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The search result's movie list, played vertically with the movie page's jobs. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultMovieActivityTest {

    /**
     * Held so tearDown can undo whatever login state or play limits a test wrote into the shared
     * preference singleton.
     */
    private UserInfoSharedPreference user;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, because the search and movie screens call the API
        // during their setup.
        ApiCalls.startServer();
        // The preference store is a singleton that outlives a test: each test starts as a guest.
        user = UserInfoSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        user.changeToLoggedOutState();
        user.resetLimit();
    }

    @After
    public void tearDown() {
        user.changeToLoggedOutState();
        user.resetLimit();
        // The limit tests lower the guest maximum to 3; a large value is put back here so later
        // tests in the same process don't reach a limit and get the promotion movie.
        user.writeDefPlayMaxTime(150000);
    }

    /**
     * Most tests use the koala search, whose second result is the movie the assertions name.
     */
    private static SearchResultMovieActivity playKoalaMovies() throws Exception {
        return playMovies("koala");
    }

    /** The list the search finds, newest first, opened at its second movie as a tap does. */
    private static SearchResultMovieActivity playMovies(String keyword) throws Exception {
        // The keyword is passed under SearchResultActivity's own extra key, so the results screen
        // searches for it during setup.
        final Intent intent = new Intent().putExtra(SearchResultActivity.KEY_SEARCH_KEYWORD, keyword);
        final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The results come from the server asynchronously. Clicking before position 1 is bound
        // would find no view holder and throw a NullPointerException, so the looper runs until it
        // exists.
        ApiCalls.runUntil("the results", () -> {
            final androidx.recyclerview.widget.RecyclerView grid = results.findViewById(R.id.recycler_view);
            return grid.findViewHolderForAdapterPosition(1) != null;
        });
        ((androidx.recyclerview.widget.RecyclerView) results.findViewById(R.id.recycler_view))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric only records the intent the tap started; building the movie activity from it
        // passes on every extra the results screen put there.
        return Robolectric.buildActivity(SearchResultMovieActivity.class, shadowOf(results).getNextStartedActivity())
                .setup().get();
    }

    /** The page the pager shows: the one it marks visible to the user. */
    private static View shownPage(SearchResultMovieActivity activity) {
        // The movie screen hosts a tab fragment, and the pager's pages are that tab's child
        // fragments. The pager keeps neighbouring pages alive, so several exist at once and only
        // the user-visible hint tells which one is on screen.
        final Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page.getView();
            }
        }
        // Throwing instead of returning null lets callers chain findViewById straight onto the
        // result.
        throw new AssertionError("no page shown");
    }

    @Test
    public void thePageOfTheTappedMovieOpensItsAnimalTypeZooAndTag() throws Exception {
        // The tapped row was position 1, so the page shown is the second movie in the koala list.
        final SearchResultMovieActivity activity = playKoalaMovies();
        final View page = shownPage(activity);
        assertEquals("Lulu's leaf feast", ((TextView) page.findViewById(R.id.movie_title_text)).getText().toString());

        final TextView likes = page.findViewById(R.id.like_count_text_view);
        // The expected count is read from the page before clicking, so the test holds for whatever
        // count the server starts with. For example, a shown 7 expects 8, both on screen and on
        // the server.
        final int liked = Integer.parseInt(likes.getText().toString()) + 1;
        page.findViewById(R.id.nikukyuu_like_image_button).performClick();
        // The label changes without waiting for the server; the next step polls the server's
        // counter so the request itself is checked too.
        assertEquals(String.valueOf(liked), likes.getText().toString());
        // Each poll makes a fresh counter request through serverLikes until the server's count for
        // this movie matches.
        ApiCalls.runUntil("the like on the server", () -> serverLikes("m4") == liked);

        page.findViewById(R.id.movie_animal_info_text).performClick();
        // getNextStartedActivity pops the intent, so each later check sees only the intent started
        // by its own click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a4", next.getStringExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID"));

        page.findViewById(R.id.button_nikukyuu_zukan).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalTypeActivity.class.getName(), next.getComponent().getClassName());
        // The zoo and animal-type extras come from the shown movie's data, not from the search
        // keyword.
        assertEquals("Harbor Zoo", next.getStringExtra("KEY_ANIMAL_TYPE_ZOO_NAME"));
        assertEquals("Koala", next.getStringExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE"));

        page.findViewById(R.id.button_nikukyuu_zooinfo).performClick();
        assertEquals(ZooActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) page.findViewById(R.id.movie_tag)).getChildAt(2).performClick();
        // Tapping the third tag starts a new search for that tag's word, with FROM_ACTIVITY
        // marking the movie list as where it came from.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("leaves", next.getStringExtra(SearchResultActivity.KEY_SEARCH_KEYWORD));
        assertEquals(SearchResultActivity.FromType.MovieList, next.getSerializableExtra(SearchResultActivity.FROM_ACTIVITY));

        final View share = page.findViewById(R.id.button_nikukyuu_share);
        // The share button stays disabled until the movie is playable, so the test waits for it; a
        // click before that would start nothing.
        ApiCalls.runUntil("the movie to play", share::isEnabled);
        share.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lulu's leaf feast", next.getStringExtra("KEY_SHARE_TITLE"));
        // Only the authority is checked: the capture is handed out through the app's file
        // provider, not as a plain file path.
        assertEquals("com.lanretix.onezoo.fileprovider", ((Uri) next.getParcelableExtra("KEY_SHARE_CAPTURE_URI")).getAuthority());
    }

    /**
     * Makes a fresh counter request for one movie. The callback may run off the test thread, so
     * the reply is passed through an AtomicReference that ApiCalls.await waits on.
     */
    private static int serverLikes(String movieId) {
        final AtomicReference<Map<String, Integer>> counts = new AtomicReference<>();
        AnimalApiClient.getInstance().getMoviesNiceCounter(List.of(movieId), (data, error) -> counts.set(data));
        try {
            // The Integer is unboxed to int, so a movie missing from the reply throws a
            // NullPointerException rather than counting as 0.
            return ApiCalls.<Map<String, Integer>>await(counts).get(movieId);
        } catch (InterruptedException e) {
            // Interruption becomes a test failure, so serverLikes declares no checked exception
            // and can be used inside runUntil's condition.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMemberAddsAndRemovesTheFavourite() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The user's id and a payment value of 0 are written before switching to logged in, so the
        // screen opens for a signed-in member.
        user.writeUserId("u1");
        user.writeUserPayment(0);
        user.changeToLoggedInState();
        final FavoriteCountManager favourites = FavoriteCountManager.getInstance(context);
        // Both later checks are relative to this start value, because the manager is a singleton
        // whose count can carry over from earlier tests.
        final int before = favourites.getFavoriteCount();
        final View button = shownPage(playKoalaMovies()).findViewById(R.id.nikukyuu_favorite_button);

        button.performClick();
        // Storing the favourite happens after the click returns, so the store is polled before the
        // button's state is checked.
        ApiCalls.runUntil("the favourite list", () -> storesFavourite("m4"));
        assertTrue(button.isSelected());
        assertEquals(before + 1, favourites.getFavoriteCount());
        // A second click on the selected button removes the favourite, which brings the count back
        // to its start value.
        button.performClick();
        ApiCalls.runUntil("the emptied list", () -> !storesFavourite("m4"));
        assertFalse(button.isSelected());
        assertEquals(before, favourites.getFavoriteCount());
    }

    /**
     * Scans every stored favourite, converts each row back to a movie model and compares ids; on
     * an empty store it returns false.
     */
    private static boolean storesFavourite(String movieId) {
        for (FavoriteRealmObject row : RealmDao.getInstance().selectData(FavoriteRealmObject.class)) {
            if (movieId.equals(row.toMovieModel().getMovieId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGuestIsAskedToJoinForAFavourite() throws Exception {
        final SearchResultMovieActivity activity = playKoalaMovies();
        // The user is still the guest that setUp made, so the favourite click starts the join
        // dialog instead of touching the store.
        shownPage(activity).findViewById(R.id.nikukyuu_favorite_button).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NonMembersDialogActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing dialog-type extra fail the check instead of passing by
        // accident.
        assertEquals(1, next.getIntExtra("KEY_DIALOG_TYPE", 0));
    }

    @Test
    public void aGuestAtThePlayLimitGetsThePromotionMovie() throws Exception {
        // The guest maximum is lowered to 3 before the screen opens, so the limit is reached while
        // the list plays.
        user.writeDefPlayMaxTime(3);
        final SearchResultMovieActivity activity = playKoalaMovies();
        // The dialog is started once the limit is hit, not at setup. Each poll therefore pops one
        // started intent until the non-members dialog with type 3 shows up, and any other intents
        // popped on the way are dropped.
        ApiCalls.runUntil("the limit", () -> {
            final Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && NonMembersDialogActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra("KEY_DIALOG_TYPE", 0) == 3;
        });
        final SearchResultMovieTabFragment tab = (SearchResultMovieTabFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // At the limit the tab replaces its list with a single promotion page, so both the pager's
        // adapter and the child fragment manager hold exactly one.
        assertTrue(tab.isPromotionMovie());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) tab.getView().findViewById(R.id.video_container_vertical_pager))
                .getAdapter().getCount());
        assertEquals(1, tab.getChildFragmentManager().getFragments().size());
        final View promotion = shownPage(activity);
        // Unlike a real movie page, the promotion page has an empty title and a disabled share
        // button.
        assertEquals("", ((TextView) promotion.findViewById(R.id.movie_title_text)).getText().toString());
        assertFalse(promotion.findViewById(R.id.button_nikukyuu_share).isEnabled());
    }

    @Test
    public void aFreeMemberAtThePlayLimitGetsThePromotionMovieAndTheFreeLimitDialog() throws Exception {
        user.writeUserId("u1");
        user.writeUserPayment(0);
        user.changeToLoggedInState();
        // This sets the member maximum through writePlayMaxTime, not the guest setting used in the
        // test above.
        user.writePlayMaxTime(3);
        final SearchResultMovieActivity activity = playKoalaMovies();
        ApiCalls.runUntil("the free member's limit dialog", () -> {
            final Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getIntExtra("KEY_DIALOG_TYPE", 0) == 6;
        });
        // The play-log count is taken once the free member's dialog is up. While 3 more seconds of
        // uptime pass, at most 2 new logs may arrive, so playback must not keep logging past the
        // limit.
        final int logs = OnezooApiServer.playLogs().size();
        final long end = SystemClock.uptimeMillis() + 3000;
        // The condition reads only the clock, so runUntil keeps running looper tasks until the 3
        // seconds have gone by.
        ApiCalls.runUntil("3 s more", () -> SystemClock.uptimeMillis() >= end);
        assertTrue(OnezooApiServer.playLogs().size() - logs <= 2);
    }

    @Test
    public void aPageRemovedBeforeItsPostedStepRunsDoesNotCrash() throws Exception {
        // The "zoo" search has to return more than four movies so the pager has a real page at
        // index 4.
        final SearchResultMovieActivity activity = playMovies("zoo");
        final ViewPager pager = activity.findViewById(R.id.video_container_vertical_pager);
        ApiCalls.runUntil("the movie shown", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 4);
        // Pages 3 to 5 are made and attached, then dropped again before the looper runs their posted steps.
        pager.setCurrentItem(4, false);
        pager.setCurrentItem(1, false);
        // The looper runs only after both jumps, so the steps posted by pages 3 to 5 find those
        // pages gone. The test passes if nothing crashes and the pager stays at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aListOfTwoMoviesPlaysToItsEnd() throws Exception {
        // "morning" returns two movies and opens at index 1. When that movie ends the pager is
        // expected at 0, and when that one ends too, back at 1.
        final SearchResultMovieActivity activity = playMovies("morning");
        final ViewPager pager = activity.findViewById(R.id.video_container_vertical_pager);
        // Seeking near the end, instead of playing the whole movie, lets the end arrive after
        // about a second of playback.
        lastSecondOf(activity);
        ApiCalls.runUntil("the end of the second movie", () -> pager.getCurrentItem() == 0);
        lastSecondOf(activity);
        // Both movies have ended: from the flip back on, the pages flip on at one instant, so the
        // looper runs a task at a time here.
        for (int task = 0; task < 10_000 && pager.getCurrentItem() != 1; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The loop stops after 10,000 tasks, so a pager that never flips back fails here instead
        // of hanging the test.
        assertEquals(1, pager.getCurrentItem());
    }

    /** Waits for the shown movie to play, then seeks to its last second. */
    private static void lastSecondOf(SearchResultMovieActivity activity) throws InterruptedException {
        // The player is set inside the condition and used after it, so it is held in a reference
        // the lambda can write.
        final AtomicReference<SimpleExoPlayer> player = new AtomicReference<>();
        ApiCalls.runUntil("the movie playing", () -> {
            // The page and its player are looked up again on each poll, because either may not
            // exist yet when polling starts.
            player.set(((PlayerView) shownPage(activity).findViewById(R.id.exo_player_view)).getPlayer());
            // Once the player is ready and set to play, its duration is known; before that,
            // getDuration can return ExoPlayer's unset-time value.
            return player.get() != null && player.get().getPlayWhenReady() && player.get().getPlaybackState() == Player.STATE_READY;
        });
        // For example, a 30,000 ms movie is sought to 29,000 ms, one second before its end.
        player.get().seekTo(player.get().getDuration() - 1000);
    }
}
