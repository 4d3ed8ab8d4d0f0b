/*
 * Drives the recommend tab of the movie top through MovieTop: prepare stores the user state and
 * start-up data, start builds MainActivity on a tab, and playingPage or pageOf wait until a
 * MovieFragment's ExoPlayer is ready and playing. Tests then click views on that page and assert
 * on player state, stored preferences, Realm rows, replies from AnimalApiClient, or the next
 * intent the activity started. Every wait goes through ApiCalls.runUntil with a label naming what
 * it waits for. prepare may be called again within one test to switch between guest and member on
 * the same application context.
 */
package com.lanretix.onezoo.view.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.FavoriteCountManager;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.FavoriteRealmObject;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendVerifyModel;
import com.lanretix.onezoo.util.MuteUtil;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.common.dialog.share_dialog.ShareDialogActivity;
import com.lanretix.onezoo.view.common.view_movie.view_nikukyuu.like_button.thanks_heart.ThanksHeartActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A movie page of the movie top (MovieFragment in the recommend tab) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class MovieFragmentTest {

    @Test
    public void aMoviePlaysCountsItsPlayTimeMutesGoesFullScreenAndMovesOn() throws Exception {
        // prepare(null, 0) leaves a guest who has signed out; the returned context is the
        // application whose preferences the test reads back.
        final Context context = MovieTop.prepare(null, 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final Fragment tab = MovieTop.currentTab(main);
        final View page = playingPage(tab);
        final SimpleExoPlayer player = ((PlayerView) page.findViewById(R.id.exo_player_view)).getPlayer();
        // Once the movie plays, its thumbnail must be hidden behind the player.
        assertEquals(View.GONE, page.findViewById(R.id.movie_thumbnail).getVisibility());

        final int before = UserInfoSharedPreference.getInstance(context).readPlayTime();
        // Waits for just over 3 s of player position and expects the stored play time to have
        // risen by at least 2, a looser bound than the time played.
        ApiCalls.runUntil("3 s of play", () -> player.getCurrentPosition() >= 3100);
        assertTrue(UserInfoSharedPreference.getInstance(context).readPlayTime() >= before + 2);

        // The mute button toggles: the first click sets the player volume to 0 and the shared
        // MuteUtil state to muted, the second clears the muted state.
        page.findViewById(R.id.mute_button).performClick();
        assertEquals(0f, player.getVolume(), 0f);
        assertTrue(MuteUtil.getInstance(context).isMuted());
        page.findViewById(R.id.mute_button).performClick();
        assertFalse(MuteUtil.getInstance(context).isMuted());

        // Clicking the player view goes full screen: MainActivity's category tabs are hidden and
        // the remaining-time text is shown.
        page.findViewById(R.id.exo_player_view).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.category_tab_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.left_time_text).getVisibility());

        // Moving to the next movie leaves full screen, bringing the tabs back, and turns the pager
        // to item 1.
        page.findViewById(R.id.next_movie_icon).performClick();
        assertEquals(1, MovieTop.moviePager(tab).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.category_tab_container).getVisibility());

        // Page 1 must play first; the test then waits for it to end, which turns the pager to item
        // 2 without any click.
        playingPage(tab);
        ApiCalls.runUntil("the end of the movie", () -> MovieTop.moviePager(tab).getCurrentItem() == 2);
    }

    @Test
    public void aPageRemovedBeforeItsPostedStepRunsDoesNotCrash() throws Exception {
        MovieTop.prepare(null, 0);
        final Fragment tab = MovieTop.currentTab(MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND));
        playingPage(tab);
        // Page 2 is made and attached, then dropped again before the looper runs its posted step.
        MovieTop.moviePager(tab).setCurrentItem(2, false);
        // Jumping back without a smooth scroll drops page 2; the test passes if page 0 plays again
        // without an exception.
        MovieTop.moviePager(tab).setCurrentItem(0, false);
        playingPage(tab);
    }

    @Test
    public void thePlayLogOfAMemberTheServerDoesNotKnowEndsTheSession() throws Exception {
        // Member id u404 stands for a member the server does not know; the play log sent for it
        // must log the user out and add the SessionTimeoutDialog fragment.
        final Context context = MovieTop.prepare("u404", 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        playingPage(MovieTop.currentTab(main));
        ApiCalls.runUntil("the session ended", () -> !UserInfoSharedPreference.getInstance(context).isLoggedIn());
        ApiCalls.runUntil("the time-out dialog",
                () -> main.getSupportFragmentManager().findFragmentByTag("SessionTimeoutDialog") != null);
    }

    @Test
    public void atThePlayLimitAGuestGetsThePromotionMovieAndTheLimitDialogAPremiumMemberKeepsWatching() throws Exception {
        final Context context = MovieTop.prepare(null, 0);
        // nearTheLimit is called after prepare, since prepare calls resetLimit and would clear the
        // stored count.
        nearTheLimit(context);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final Fragment tab = MovieTop.currentTab(main);
        playingPage(tab);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // next line still receives it.
        ApiCalls.runUntil("the limit dialog", () -> shadowOf(main).peekNextStartedActivity() != null);
        final Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(NonMembersDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(3, dialog.getIntExtra("KEY_DIALOG_TYPE", 0));
        // For a guest the pager is cut to a single page, the promotion movie, whose title is empty
        // and whose picture-book button is disabled.
        assertEquals(1, MovieTop.moviePager(tab).getAdapter().getCount());
        final View promotion = MovieTop.currentPage(tab).getView();
        assertEquals("", ((TextView) promotion.findViewById(R.id.movie_title_text)).getText().toString());
        assertFalse(promotion.findViewById(R.id.button_nikukyuu_zukan).isEnabled());

        // The same context is reused; prepare for member u2 with payment 1 resets the limit, so
        // the count near the limit is stored once more.
        MovieTop.prepare("u2", 1);
        nearTheLimit(context);
        final MainActivity member = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final Fragment memberTab = MovieTop.currentTab(member);
        playingPage(memberTab);
        // The member reaches the limit flag too, but the current page becomes a MovieFragment
        // again, no dialog is started and the pager still holds 3 movies.
        ApiCalls.runUntil("the limit", () -> UserInfoSharedPreference.getInstance(context).isMovieLimited());
        ApiCalls.runUntil("the list again", () -> MovieTop.currentPage(memberTab) instanceof MovieFragment);
        assertNull(shadowOf(member).getNextStartedActivity());
        assertEquals(3, MovieTop.moviePager(memberTab).getAdapter().getCount());
    }

    @Test
    public void thePawSendsALikeAndOffersFriendshipWhichRegistersTheFriend() throws Exception {
        final Context context = MovieTop.prepare("u1", 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final View page = pageOf(MovieTop.currentTab(main), "Kiki wakes up");
        final TextView likes = page.findViewById(R.id.like_count_text_view);
        // pageOf finds the movie by its title, and the like count shown on it is parsed as the
        // starting value.
        final int shown = Integer.parseInt(likes.getText().toString());

        page.findViewById(R.id.nikukyuu_like_image_button).performClick();
        // The count on screen rises by one at once on the click, before any reply is awaited.
        assertEquals(String.valueOf(shown + 1), likes.getText().toString());
        ApiCalls.runUntil("the thanks dialog", () -> shadowOf(main).peekNextStartedActivity() != null);
        final Intent thanks = shadowOf(main).getNextStartedActivity();
        assertEquals(ThanksHeartActivity.class.getName(), thanks.getComponent().getClassName());
        // The thanks dialog is given the movie's animal by its id, a1.
        assertEquals("a1", thanks.getStringExtra("KEY_THANKS_HEART_ANIMAL_NAME_ID"));

        final AtomicReference<Map<String, Integer>> counts = new AtomicReference<>();
        // The server's like count for m1 is read back through the API, so the like is confirmed as
        // sent and not only drawn; await receives the body that the callback stores in the
        // reference.
        AnimalApiClient.getInstance().getMoviesNiceCounter(List.of("m1"), (body, result) -> counts.set(body));
        assertEquals(Integer.valueOf(shown + 1), ApiCalls.<Map<String, Integer>>await(counts).get("m1"));

        final int friends = FriendCountManager.getInstance(context).getFriendCount();
        // Robolectric only records the started intent, so the dialog is built from it by hand; its
        // add-friend button must finish it and raise the local friend count by one.
        final ThanksHeartActivity dialog = Robolectric.buildActivity(ThanksHeartActivity.class, thanks).setup().get();
        dialog.findViewById(R.id.add_friend_button).performClick();
        ApiCalls.runUntil("the friend registered", dialog::isFinishing);
        assertEquals(friends + 1, FriendCountManager.getInstance(context).getFriendCount());
        final AtomicReference<SessionFriendVerifyModel> verified = new AtomicReference<>();
        // verifyFriend must report u1 and a1 as friends on the server after the dialog's
        // registration.
        AnimalApiClient.getInstance().verifyFriend("u1", "a1", (body, result) -> verified.set(body), main);
        assertTrue(ApiCalls.<SessionFriendVerifyModel>await(verified).isVerification());
        // The callback sets the reference back to null, so the last wait ends when registerFriend
        // replies; its label names that reply as removing the friend again.
        AnimalApiClient.getInstance().registerFriend("u1", "a1", (body, result) -> verified.set(null), main);
        ApiCalls.runUntil("the friend removed again", () -> verified.get() == null);
    }

    @Test
    public void theFavouriteButtonRegistersAndRemovesTheMovieAndAGuestIsAskedToJoin() throws Exception {
        final Context context = MovieTop.prepare("u1", 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final View page = pageOf(MovieTop.currentTab(main), "Pip dives in");
        final View button = page.findViewById(R.id.nikukyuu_favorite_button);
        final FavoriteCountManager count = FavoriteCountManager.getInstance(context);
        // A member's favourite is checked three ways: a Realm row for m5, the FavoriteCountManager
        // count and the button's selected state.
        final int before = count.getFavoriteCount();

        button.performClick();
        ApiCalls.runUntil("the favourite stored", () -> storedFavourite("m5"));
        assertEquals(before + 1, count.getFavoriteCount());
        assertTrue(button.isSelected());

        // A second click must undo all three.
        button.performClick();
        ApiCalls.runUntil("the favourite removed", () -> !storedFavourite("m5"));
        assertEquals(before, count.getFavoriteCount());
        assertFalse(button.isSelected());

        MovieTop.prepare(null, 0);
        final MainActivity guest = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        // A guest's click starts NonMembersDialogActivity at once, with no wait, carrying dialog
        // type 1.
        playingPage(MovieTop.currentTab(guest)).findViewById(R.id.nikukyuu_favorite_button).performClick();
        final Intent dialog = shadowOf(guest).getNextStartedActivity();
        assertEquals(NonMembersDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(1, dialog.getIntExtra("KEY_DIALOG_TYPE", 0));
    }

    @Test
    public void aMovieOpensItsAnimalPictureBookZooAndTagSearch() throws Exception {
        MovieTop.prepare(null, 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final View page = pageOf(MovieTop.currentTab(main), "Taro at lunch");

        page.findViewById(R.id.movie_animal_info_text).performClick();
        // MovieTop.started consumes each intent, so every following check sees only the intent of
        // the next click.
        Intent next = MovieTop.started(main, AnimalInfoActivity.class);
        assertEquals("a3", next.getStringExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID"));

        page.findViewById(R.id.button_nikukyuu_zukan).performClick();
        // The picture-book button opens the animal type list filtered by the movie's zoo and
        // animal type.
        next = MovieTop.started(main, AnimalTypeActivity.class);
        assertEquals("Higashiyama Zoo", next.getStringExtra("KEY_ANIMAL_TYPE_ZOO_NAME"));
        assertEquals("Gorilla", next.getStringExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE"));

        page.findViewById(R.id.button_nikukyuu_zooinfo).performClick();
        next = MovieTop.started(main, ZooActivity.class);
        assertEquals("Higashiyama Zoo", next.getStringExtra(ZooActivity.KEY_ZOO_NAME));

        ((ViewGroup) page.findViewById(R.id.movie_tag)).getChildAt(0).performClick();
        // The first child of the tag container is the first tag; its keyword goes to the search
        // together with FromType.MovieList.
        next = MovieTop.started(main, SearchResultActivity.class);
        assertEquals("eating", next.getStringExtra("KEY_SEARCH_KEYWORD"));
        assertEquals(SearchResultActivity.FromType.MovieList, next.getSerializableExtra("FROM_ACTIVITY"));
    }

    @Test
    public void theShareButtonHandsTheFrameToTheShareDialogWhichSendsItToTheChosenApp() throws Exception {
        MovieTop.prepare(null, 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final View page = pageOf(MovieTop.currentTab(main), "Pip dives in");
        page.findViewById(R.id.button_nikukyuu_share).performClick();
        // The share button hands over the current frame as a content Uri from the app's
        // FileProvider authority, together with the movie title.
        final Intent share = MovieTop.started(main, ShareDialogActivity.class);
        final Uri frame = share.getParcelableExtra(ShareDialogActivity.KEY_SHARE_CAPTURE_URI);
        assertEquals("com.lanretix.onezoo.fileprovider", frame.getAuthority());
        assertEquals("Pip dives in", share.getStringExtra(ShareDialogActivity.KEY_SHARE_TITLE));

        final ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, share).setup().get();
        dialog.findViewById(R.id.button_share_line).performClick();
        // With the messaging app not installed, its button opens the store page for that package
        // instead.
        assertEquals("market://details?id=jp.naver.line.android",
                shadowOf(dialog).getNextStartedActivity().getData().toString());

        final PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        // Once the package is installed in the shadow PackageManager, the same button sends
        // ACTION_SEND aimed at that package, with the frame as EXTRA_STREAM.
        shadowOf(dialog.getPackageManager()).installPackage(line);
        dialog.findViewById(R.id.button_share_line).performClick();
        final Intent send = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("jp.naver.line.android", send.getPackage());
        assertEquals(frame, send.getParcelableExtra(Intent.EXTRA_STREAM));

        dialog.findViewById(R.id.button_share_other).performClick();
        // The other button wraps the same send in a chooser, so the frame sits inside the wrapped
        // EXTRA_INTENT.
        final Intent chooser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(frame, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        final PackageInfo facebook = new PackageInfo();
        // The Facebook package name comes from the app's own string resource; with it installed,
        // the share goes through ShareDialog, whose content holds one photo with a non-empty
        // bitmap and the hashtag.
        facebook.packageName = dialog.getString(R.string.share_facebook_package);
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(dialog.getPackageManager()).installPackage(facebook);
        dialog.findViewById(R.id.button_share_facebook).performClick();
        final SharePhotoContent photo = (SharePhotoContent) ShareDialog.getLastShownContent();
        assertEquals("#onezoo #アプリ", photo.getShareHashtag().getHashtag());
        assertEquals(1, photo.getPhotos().size());
        assertTrue(photo.getPhotos().get(0).getBitmap().getWidth() > 0);
    }

    @Test
    public void theBalloonShowsAStoredCommentAndATapGoesByMemberState() throws Exception {
        MovieTop.prepare("u2", 1);
        MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        playingPage(MovieTop.currentTab(main)).findViewById(R.id.text_balloon).performClick();
        // Member u2 with payment 1 is sent from the balloon to ZooActivity with no extras.
        assertNull(MovieTop.started(main, ZooActivity.class).getExtras());

        MovieTop.prepare("u1", 0);
        main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        playingPage(MovieTop.currentTab(main)).findViewById(R.id.text_balloon).performClick();
        // Member u1 with payment 0 is sent to the payment page, whose URL ends with status=0.
        assertTrue(MovieTop.started(main, PaymentBrowserActivity.class).getStringExtra("KEY_URL").endsWith("paid/lp.html?status=0"));

        MovieTop.prepare(null, 0);
        main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final TextView balloon = playingPage(MovieTop.currentTab(main)).findViewById(R.id.text_balloon);
        // A guest sees the sign-in text in the balloon and is sent to the sign-in library's login
        // screen.
        assertEquals("Sign in to keep your favourite movies!", balloon.getText().toString());
        balloon.performClick();
        // The sign-in library's login screen (LoginActivity or its LoginMyRequestActivity).
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName()
                .startsWith("com.lanretix.android.ast.client.login.Login"));
    }

    /** The current movie page once its movie plays. */
    static View playingPage(Fragment tab) throws InterruptedException {
        // A page counts as playing only if it is a MovieFragment with a view whose player is set
        // to play and in STATE_READY; any other page keeps the wait going.
        ApiCalls.runUntil("a movie playing", () -> {
            final Fragment page = MovieTop.currentPage(tab);
            if (!(page instanceof MovieFragment) || page.getView() == null) {
                return false;
            }
            final SimpleExoPlayer player = ((PlayerView) page.getView().findViewById(R.id.exo_player_view)).getPlayer();
            return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
        });
        // The page is looked up again after the wait, because the lambda returns only a boolean.
        return MovieTop.currentPage(tab).getView();
    }

    /** Scrolls the tab's movie pager to the movie with this title and waits for it to play. */
    static View pageOf(Fragment tab, String title) throws InterruptedException {
        playingPage(tab);
        // Every index is visited in order and waited on until it plays, so a missing title fails
        // only after each movie has played once; the first match is returned.
        for (int i = 0; i < MovieTop.moviePager(tab).getAdapter().getCount(); i++) {
            MovieTop.moviePager(tab).setCurrentItem(i);
            final View page = playingPage(tab);
            if (title.equals(((TextView) page.findViewById(R.id.movie_title_text)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no movie " + title);
    }

    private static boolean storedFavourite(String movieId) {
        // Scans every stored FavoriteRealmObject for this movie id; with no rows the result is
        // false.
        return RealmDao.getInstance().selectData(FavoriteRealmObject.class).stream()
                .anyMatch(favourite -> movieId.equals(favourite.getMovieId()));
    }

    /**
     * Stores a play count one second short of the day's limit, in the preferences that
     * UserInfoSharedPreference keeps (its context is the application of the first test).
     */
    private static void nearTheLimit(Context context) throws Exception {
        // getPreferences is reached by reflection, with setAccessible lifting Java access checks,
        // so play_time can be written straight into the preferences it returns; commit stores it
        // before the activity starts.
        final java.lang.reflect.Method preferences = UserInfoSharedPreference.class.getDeclaredMethod("getPreferences");
        preferences.setAccessible(true);
        ((android.content.SharedPreferences) preferences.invoke(UserInfoSharedPreference.getInstance(context)))
                .edit().putInt("play_time", 149998).commit();
    }
}
