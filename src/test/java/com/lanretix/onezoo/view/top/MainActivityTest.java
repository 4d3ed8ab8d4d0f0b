/*
 * Exercises MainActivity's infinite tab pager and the fragments in each tab through the MovieTop
 * helper. prepare sets up the user and returns a context, start opens the top at a given tab, and
 * currentTab, currentPage and moviePager reach the fragments shown. Movie lists come from the test
 * API server, so each check first polls with ApiCalls.runUntil until the expected fragment type
 * appears. titles pages through every movie to collect them, and the news test calls WebView
 * client callbacks directly to see which screen each link starts.
 */
package com.lanretix.onezoo.view.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.search.SearchTopActivity;
import com.lanretix.onezoo.view.top.no_movie.NoMovieFragment;
import com.lanretix.onezoo.view.top.tab_favorite.FavoriteTabFragment;
import com.lanretix.onezoo.view.top.tab_latest.LatestMovieTabFragment;
import com.lanretix.onezoo.view.top.tab_news.NewsTabFragment;
import com.lanretix.onezoo.view.top.tab_news.news_tab_detail.NewsTabDetailActivity;
import com.lanretix.onezoo.view.top.tab_recommend.RecommendTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** The movie top's tabs and the movie lists they show. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchByTapAndSwipeTheSearchButtonOpensSearchAndBackTwiceLeaves() throws Exception {
        final Context context = MovieTop.prepare(null, 0);
        final MainActivity main = MovieTop.start(0);
        final HorizontalViewPager pager = MovieTop.tabPager(main);
        assertTrue(MovieTop.currentTab(main) instanceof RecommendTabFragment);

        final RecyclerView tabs = main.findViewById(R.id.float_recycler_tab);
        // The tab right after recommend is news; its holder is bound only after layout, so the
        // test polls until it exists.
        final int next = pager.getCurrentItem() + 1;
        ApiCalls.runUntil("the tab bar", () -> tabs.findViewHolderForAdapterPosition(next) != null);
        final View newsTab = tabs.findViewHolderForAdapterPosition(next).itemView;
        assertEquals("お知らせ", ((TextView) newsTab.findViewById(R.id.float_recycler_tab_text)).getText().toString());
        newsTab.performClick();
        ApiCalls.runUntil("the news tab", () -> MovieTop.currentTab(main) instanceof NewsTabFragment);

        // Moving one page from news shows favourite, and the stored tab position follows the
        // pager. From favourite, three pages back lands on latest, because the tabs repeat in the
        // order recommend, news, favourite, friend, latest.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertTrue(MovieTop.currentTab(main) instanceof FavoriteTabFragment);
        assertEquals(pager.getCurrentItem(), UserInfoSharedPreference.getInstance(context).readTabPosition());
        pager.setCurrentItem(pager.getCurrentItem() - 3);
        assertTrue(MovieTop.currentTab(main) instanceof LatestMovieTabFragment);

        // Opening search also finishes the top screen.
        main.findViewById(R.id.button_main_search).performClick();
        assertEquals(SearchTopActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        final MainActivity again = MovieTop.start(0);
        // The first back press leaves the activity running; only the second one finishes it.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theTabAskedForOpensWhateverTabWasLastStored() throws Exception {
        final Context context = MovieTop.prepare(null, 0);
        // A large position is stored first; afterwards the favourite tab must show, and the stored
        // value must match the pager's current item.
        UserInfoSharedPreference.getInstance(context).writeTabPosition(2514);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_FAVORITE);
        assertTrue(MovieTop.currentTab(main) instanceof FavoriteTabFragment);
        assertEquals(MovieTop.tabPager(main).getCurrentItem(), UserInfoSharedPreference.getInstance(context).readTabPosition());
    }

    @Test
    public void recommendShowsEveryRecommendedMovieWithItsLikes() throws Exception {
        MovieTop.prepare(null, 0);
        final AtomicReference<Object> liked = new AtomicReference<>();
        // A like is registered for m3 and its count is read back from the server before the top
        // opens, so that the count on the "Taro at lunch" page can be compared with it.
        AnimalApiClient.getInstance().registerNiceCounter(null, "m3", "t2", (body, result) -> liked.set(result));
        ApiCalls.await(liked);
        final AtomicReference<Map<String, Integer>> counts = new AtomicReference<>();
        AnimalApiClient.getInstance().getMoviesNiceCounter(List.of("m3"), (body, result) -> counts.set(body));
        final int likes = ApiCalls.<Map<String, Integer>>await(counts).get("m3");

        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_RECOMMEND);
        final Fragment tab = MovieTop.currentTab(main);
        assertEquals(Set.of("Kiki wakes up", "Taro at lunch", "Pip dives in"), titles(tab));
        // Recommend has three movies, and each page index is visited to find the one for m3.
        for (int i = 0; i < 3; i++) {
            MovieTop.moviePager(tab).setCurrentItem(i);
            final View page = MovieTop.currentPage(tab).getView();
            if (text(page, R.id.movie_title_text).equals("Taro at lunch")) {
                assertEquals(String.valueOf(likes), text(page, R.id.like_count_text_view));
            }
        }
        // A positive count shows the like was registered, so the equality check above compared a
        // real number.
        assertTrue(likes > 0);
    }

    @Test
    public void latestIsForMembersAndPullToRefreshReloadsIt() throws Exception {
        final Context context = MovieTop.prepare(null, 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_NEW_MOVIE);
        final Fragment tab = MovieTop.currentTab(main);
        // Before login the latest tab shows the no-movie page with the no-new-movie text.
        ApiCalls.runUntil("the latest tab", () -> MovieTop.currentPage(tab) instanceof NoMovieFragment);
        assertEquals(context.getString(R.string.text_no_new_movie_text),
                text(MovieTop.currentPage(tab).getView(), R.id.no_movie_title_text));

        final UserInfoSharedPreference user = UserInfoSharedPreference.getInstance(context);
        // After logging in as "u1", a refresh must reload the tab with all five movies.
        user.changeToLoggedInState();
        user.writeUserId("u1");
        pullToRefresh(tab);
        assertEquals(Set.of("Kiki wakes up", "Momo's first climb", "Taro at lunch", "Lulu's leaf feast", "Pip dives in"),
                titles(tab));
    }

    @Test
    public void favouriteAndFriendTabsShowTheMembersMovies() throws Exception {
        // As "u2", the friend tab shows one movie and the favourite tab a different one.
        MovieTop.prepare("u2", 1);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_FRIEND);
        assertEquals(Set.of("Kiki wakes up"), titles(MovieTop.currentTab(main)));

        final MainActivity favourites = MovieTop.start(InfiniteViewPagerAdapter.TAB_FAVORITE);
        assertEquals(Set.of("Taro at lunch"), titles(MovieTop.currentTab(favourites)));
    }

    @Test
    public void guestsAndMembersWithoutMoviesSeeTheTabsEmptyPage() throws Exception {
        final Context context = MovieTop.prepare(null, 0);
        final Fragment favourites = MovieTop.currentTab(MovieTop.start(InfiniteViewPagerAdapter.TAB_FAVORITE));
        ApiCalls.runUntil("the favourite tab", () -> MovieTop.currentPage(favourites) instanceof NoMovieFragment);
        assertEquals(context.getString(R.string.text_no_register_favorite_text),
                text(MovieTop.currentPage(favourites).getView(), R.id.no_movie_title_text));

        MovieTop.prepare("u1", 0);
        final Fragment friends = MovieTop.currentTab(MovieTop.start(InfiniteViewPagerAdapter.TAB_FRIEND));
        // The wait covers both the fragment type and its text, so it ends only once the friend
        // tab's empty page shows the friend message.
        ApiCalls.runUntil("the friend tab", () -> MovieTop.currentPage(friends) instanceof NoMovieFragment
                && context.getString(R.string.text_no_register_friend_text)
                        .equals(text(MovieTop.currentPage(friends).getView(), R.id.no_movie_title_text)));
    }

    @Test
    public void theNewsTabLoadsTheNewsPageAndALinkOpensTheArticleWhichRoutesItsLinks() throws Exception {
        MovieTop.prepare(null, 0);
        final MainActivity main = MovieTop.start(InfiniteViewPagerAdapter.TAB_NEWS);
        final WebView news = MovieTop.currentTab(main).getView().findViewById(R.id.web_view_news_tab);
        assertTrue(shadowOf(news).getLastLoadedUrl().startsWith("https://web.animal-clips.example/news/index.html"));
        final String article = "https://web.animal-clips.example/news/n1.html";
        // The article link is handled by the app (true) and opens NewsTabDetailActivity with the
        // URL under KEY_URL.
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, article));
        final Intent opened = MovieTop.started(main, NewsTabDetailActivity.class);
        assertEquals(article, opened.getStringExtra(NewsTabDetailActivity.KEY_URL));

        final NewsTabDetailActivity detail = Robolectric.buildActivity(NewsTabDetailActivity.class, opened).setup().get();
        final WebView page = detail.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(article));
        final WebViewClient links = shadowOf(page).getWebViewClient();
        // Inside the article, the site root opens the about screen, the paid page opens the
        // payment browser with its URL, and other pages on the web host open the default browser.
        links.shouldOverrideUrlLoading(page, "https://animal-clips.example/");
        MovieTop.started(detail, AboutOneZooActivity.class);
        links.shouldOverrideUrlLoading(page, "https://web.animal-clips.example/paid/lp.html");
        assertEquals("https://web.animal-clips.example/paid/lp.html",
                MovieTop.started(detail, PaymentBrowserActivity.class).getStringExtra(NewsTabDetailActivity.KEY_URL));
        links.shouldOverrideUrlLoading(page, "https://web.animal-clips.example/event/1.html");
        MovieTop.started(detail, DefaultBrowserActivity.class);
        // A link to another host leaves the app as an ACTION_VIEW intent, which is read directly
        // because it has no component to match.
        links.shouldOverrideUrlLoading(page, "https://www.other.example/event");
        final Intent outside = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.other.example/event", outside.getDataString());
    }

    /** Waits for the movie pages of the tab and reads the title of each. */
    private static Set<String> titles(Fragment tab) throws InterruptedException {
        ApiCalls.runUntil("the movie list", () -> MovieTop.currentPage(tab) instanceof MovieFragment);
        final Set<String> titles = new HashSet<>();
        // The page count is read once, and each index is visited in turn.
        final int count = MovieTop.moviePager(tab).getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            MovieTop.moviePager(tab).setCurrentItem(i);
            titles.add(text(MovieTop.currentPage(tab).getView(), R.id.movie_title_text));
        }
        // A duplicate title would make the set smaller than the page count and fail here.
        assertEquals(count, titles.size());
        return titles;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Does what the pull gesture ends in: the layout calls its refresh listener. */
    private static void pullToRefresh(Fragment tab) throws Exception {
        final SwipeRefreshLayout layout = tab.getView().findViewById(R.id.swipe_refresh_container);
        // The listener the fragment set is read from the private mListener field by reflection;
        // the test breaks if the library renames that field.
        final java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
