/*
 * Tests the search result screen, which holds a latest page and a trend page as fragments told
 * apart by their KEY_PAGE_TYPE argument. open starts it for a keyword, page finds a tab's
 * RecyclerView, and titles waits for a given number of rows and reads their titles. The tests
 * check the order on both tabs after likes are added, the saved movie list and position when a
 * movie is tapped, one dialog for an empty result, keyword splitting, a zoo search on data added
 * at run time, and the two comparators on their own.
 */
package com.lanretix.onezoo.view.search_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.LikeMovieComparator;
import com.lanretix.onezoo.util.NewMovieComparator;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;

import apiserver.OnezooApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Search results: the latest and trend tabs, the no-result dialog, and the tap that plays the list. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
    }

    /**
     * Every search opened here is marked as coming from the search top's animal list.
     */
    private static SearchResultActivity open(String keyword) {
        final Intent intent = new Intent().putExtra(SearchResultActivity.KEY_SEARCH_KEYWORD, keyword)
                .putExtra(SearchResultActivity.FROM_ACTIVITY, SearchResultActivity.FromType.SearchTopAnimal);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /**
     * Enum constants are unique, so comparing the argument with == finds the fragment for that
     * page; with no match it fails the test.
     */
    private static RecyclerView page(SearchResultActivity activity, SearchResultPagerAdapter.SearchResultPage type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().get("KEY_PAGE_TYPE") == type) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * Waits until row count - 1 is bound, then requires the adapter to hold exactly count items
     * before reading every title.
     */
    private static List<String> titles(RecyclerView grid, int count) throws InterruptedException {
        ApiCalls.runUntil("the movies", () -> grid.findViewHolderForAdapterPosition(count - 1) != null);
        assertEquals(count, grid.getAdapter().getItemCount());
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_title))
                    .getText().toString());
        }
        return titles;
    }

    @Test
    public void latestAndTrendTabsOrderTheMoviesAndATapPlaysThem() throws Exception {
        // Five likes go to movie m1, which is enough to lift it to the top of the trend tab.
        for (int i = 0; i < 5; i++) {
            final AtomicReference<Object> liked = new AtomicReference<>();
            AnimalApiClient.getInstance().registerNiceCounter("", "m1", "a1", (data, error) -> liked.set(error));
            ApiCalls.await(liked);
        }
        final SearchResultActivity activity = open("koala");

        final RecyclerView latest = page(activity, SearchResultPagerAdapter.SearchResultPage.LATEST);
        // On the latest tab m1, "Kiki wakes up", comes last, yet with the likes it is first on the
        // trend tab.
        assertEquals(Arrays.asList("Momo's first climb", "Lulu's leaf feast", "Kiki wakes up"), titles(latest, 3));
        assertEquals("Kiki wakes up", titles(page(activity, SearchResultPagerAdapter.SearchResultPage.TREND), 3).get(0));

        // Tapping row 1 opens the movie player at that position.
        latest.findViewHolderForAdapterPosition(1).itemView.performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultMovieActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        // The tapped tab's list is written to movie-list.file in its shown order, which here gives
        // the IDs m2, m4, m1 for the three latest titles.
        try (ObjectInputStream in = new ObjectInputStream(activity.openFileInput("movie-list.file"))) {
            final List<String> ids = new ArrayList<>();
            for (Object movie : (List<?>) in.readObject()) {
                ids.add(((MovieModel) movie).getMovieId());
            }
            assertEquals(Arrays.asList("m2", "m4", "m1"), ids);
        }
    }

    @Test
    public void aSearchWithoutResultsShowsOneDialog() throws Exception {
        final SearchResultActivity activity = open("unicorn");
        // Waits until neither page shows a progress bar, so both answers are in before the dialogs
        // are counted.
        ApiCalls.runUntil("both pages' answers", () -> activity.getSupportFragmentManager().getFragments().stream()
                .allMatch(f -> f.getView().findViewById(R.id.search_result_progress_bar).getVisibility() != View.VISIBLE));
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("\u300cunicorn\u300d"));
        // Both pages find nothing, yet only one dialog is shown.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void keywordsAreSplitAtSpacesAndAnEmptyOneFindsNothing() throws Exception {
        // The keyword is two words joined by the escaped space character, and it finds two movies
        // on the latest tab.
        assertEquals(2, titles(page(open("koala\u3000morning"), SearchResultPagerAdapter.SearchResultPage.LATEST), 2).size());
        // An empty keyword finds nothing, so the no-result dialog appears.
        open("");
        ApiCalls.runUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void aZooChipListsThatZoosMoviesAlone() throws Exception {
        final JsonObject data = OnezooApiServer.data();
        // Adds a zoo with one type, animal and movie, linked by their IDs, so a search for the zoo
        // has a result known in advance.
        data.getAsJsonArray("zoos").add(JsonParser.parseString("{zooId: z9, zooName: 'Riverside Zoo'}"));
        data.getAsJsonArray("animalTypes").add(JsonParser.parseString("{animalTypeId: t9, zooId: z9, animalType: Otter}"));
        data.getAsJsonArray("animals").add(JsonParser.parseString("{animalNameId: a9, animalTypeId: t9, animalName: Otto}"));
        data.getAsJsonArray("movies").add(JsonParser.parseString("{movieId: m9, animalNameId: a9, title: 'Otto floats', tags: []}"));
        final Intent intent = new Intent().putExtra(SearchResultActivity.KEY_SEARCH_KEYWORD, "Riverside Zoo")
                .putExtra(SearchResultActivity.FROM_ACTIVITY, SearchResultActivity.FromType.SearchTopZoo);
        final SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // A search from a zoo chip lists only that zoo's one movie.
        assertEquals(List.of("Otto floats"), titles(page(activity, SearchResultPagerAdapter.SearchResultPage.LATEST), 1));
    }

    @Test
    public void comparatorsPutNewestAndMostLikedFirst() {
        final MovieModel older = movie(1000, 7);
        final MovieModel newer = movie(2000, 3);
        final List<MovieModel> list = new ArrayList<>(Arrays.asList(older, newer));
        // NewMovieComparator puts createdAt 2000 before 1000.
        list.sort(new NewMovieComparator());
        assertEquals(Arrays.asList(newer, older), list);
        // LikeMovieComparator puts 7 likes before 3, which turns the order around again.
        list.sort(new LikeMovieComparator());
        assertEquals(Arrays.asList(older, newer), list);
        // Equal like counts compare as 0 even when createdAt differs.
        assertEquals(0, new LikeMovieComparator().compare(movie(1, 4), movie(2, 4)));
    }

    /**
     * Sets only the creation time and like count, the two fields the comparators read.
     */
    private static MovieModel movie(long createdAt, int likes) {
        final MovieModel movie = new MovieModel();
        movie.setCreatedAt(createdAt);
        movie.setLikeCount(likes);
        return movie;
    }
}
