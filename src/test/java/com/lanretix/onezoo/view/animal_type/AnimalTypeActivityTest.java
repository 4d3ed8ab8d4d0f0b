/*
 * Robolectric tests that open AnimalTypeActivity for one zoo and species against the local API
 * server and check the rows of its recycler list and the intent each tap starts. The tests read
 * the list as row 0 for the description, row 1 for the zoo buttons, row 2 for the tabs, and rows 3
 * onward for movies or individual animals. The helper open builds the screen and waits for the
 * data to load. The helper row scrolls to a position and returns its view, so open must run first.
 * One test edits the server's shared data and restores it in finally so later tests see the
 * original.
 */
package com.lanretix.onezoo.view.animal_type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import apiserver.OnezooApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The picture book of one species at one zoo, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class AnimalTypeActivityTest {

    /**
     * Runs before each test so the activity's API calls have a server to answer them.
     */
    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
    }

    /**
     * Builds the activity from an intent with the zoo name and species extras. It then blocks
     * until at least one row follows the three header rows, so rows 0 to 3 exist when it returns.
     */
    private static AnimalTypeActivity open(String zooName, String animalType) throws InterruptedException {
        final Intent intent = new Intent().putExtra(AnimalTypeActivity.KEY_ANIMAL_TYPE_ZOO_NAME, zooName)
                .putExtra(AnimalTypeActivity.KEY_ANIMAL_TYPE_ANIMAL_TYPE, animalType);
        final AnimalTypeActivity activity = Robolectric.buildActivity(AnimalTypeActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.root_recycler_view);
        // The list stays hidden until loading ends, so both conditions are needed: a visible list
        // with only header rows would let row(3) wait on rows that never come.
        ApiCalls.runUntil("the species, its zoo and movies", () -> list.getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() > 3);
        return activity;
    }

    /** The row at the position, scrolled into view. */
    private static View row(AnimalTypeActivity activity, int position) throws InterruptedException {
        final RecyclerView list = activity.findViewById(R.id.root_recycler_view);
        ApiCalls.runUntil("row " + position, () -> {
            // Asked again each step: a position beyond the rows loaded so far is dropped.
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is looked up again here because the lambda could not return it, and the loop
        // guarantees it is non-null at this point.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
    private static String nextActivity(AnimalTypeActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next intent
        // in start order and a second call after one click gets null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheSpeciesAndOpensItsZooMoviesAndIndividuals() throws Exception {
        final AnimalTypeActivity activity = open("Higashiyama Zoo", "Koala");
        assertEquals("Koalas sleep most of the day and eat eucalyptus leaves.",
                ((TextView) row(activity, 0).findViewById(R.id.text_description)).getText().toString());

        final View zoo = row(activity, 1);
        zoo.findViewById(R.id.button_zoo_info).performClick();
        // Taking this intent here leaves the stamp rally's intent as the next one for nextActivity
        // below.
        final Intent top = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZooActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("Higashiyama Zoo", top.getStringExtra("KEY_ZOO_NAME"));
        assertTrue(zoo.findViewById(R.id.button_stamp_rally).isEnabled());
        zoo.findViewById(R.id.button_stamp_rally).performClick();
        assertEquals(ZooActivity.class.getName(), nextActivity(activity));
        assertTrue(zoo.findViewById(R.id.button_voice_guide).isEnabled());
        zoo.findViewById(R.id.button_voice_guide).performClick();
        // The voice guide's intent carries the species name passed to open, not the zoo name.
        assertEquals("Koala", shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_VOICE_GUIDE_ANIMAL_TYPE"));

        // The movies found for the species' name, as the server lists them.
        assertEquals("Kiki wakes up", ((TextView) row(activity, 3).findViewById(R.id.text_title)).getText().toString());
        // Row 4 is the second movie, so its intent's position extra is 4 minus the three header
        // rows, which is 1.
        row(activity, 4).performClick();
        final Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultMovieActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("position", -1));

        // Tapping the intro tab replaces the rows after the tabs with the species' animals, so row
        // 4 now holds the second animal rather than a movie.
        row(activity, 2).findViewById(R.id.text_intro_tab).performClick();
        assertEquals("Momo", ((TextView) row(activity, 4).findViewById(R.id.text_animal_name)).getText().toString());
        // The same position now opens AnimalInfoActivity with the animal's id instead of the movie
        // player.
        row(activity, 4).performClick();
        final Intent animal = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalInfoActivity.class.getName(), animal.getComponent().getClassName());
        assertEquals("a2", animal.getStringExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID"));
    }

    @Test
    public void theStampRallyOpensWithItsOwnZoosMenu() throws Exception {
        final AnimalTypeActivity activity = open("Harbor Zoo", "Penguin");
        row(activity, 1).findViewById(R.id.button_stamp_rally).performClick();
        // Builds ZooActivity from the very intent the stamp rally button started, so its zoo comes
        // from that intent's extras.
        final ZooActivity rally = Robolectric.buildActivity(ZooActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ApiCalls.runUntil("the stamp rally", () -> rally.findViewById(R.id.button_nine_block) != null);
        rally.findViewById(R.id.button_nine_block).performClick();
        ApiCalls.runUntil("the zoo menu", () -> rally.findViewById(R.id.webView) != null);
        // Splitting on the question mark drops any query string, so only the page address is
        // compared.
        assertEquals("https://service.example/zoo/harbor/menu.html",
                shadowOf((WebView) rally.findViewById(R.id.webView)).getLastLoadedUrl().split("\\?")[0]);
    }

    @Test
    public void stampRallyAndVoiceGuideOnlyForListedSpecies() throws Exception {
        // The test name says the stamp rally and voice guide are only for listed species; this zoo
        // and species pairing expects both buttons to be disabled, unlike Higashiyama Zoo with
        // Koala above.
        final View zoo = row(open("Harbor Zoo", "Koala"), 1);
        assertFalse(zoo.findViewById(R.id.button_stamp_rally).isEnabled());
        assertFalse(zoo.findViewById(R.id.button_voice_guide).isEnabled());
    }

    @Test
    public void theRowsTheListIsToldOfAddUpToItsCount() throws Exception {
        final Intent intent = new Intent().putExtra(AnimalTypeActivity.KEY_ANIMAL_TYPE_ZOO_NAME, "Higashiyama Zoo")
                .putExtra(AnimalTypeActivity.KEY_ANIMAL_TYPE_ANIMAL_TYPE, "Koala");
        // Only create runs here, so the observer is registered before start, which is when the
        // species is requested and the rows arrive.
        final ActivityController<AnimalTypeActivity> screen = Robolectric.buildActivity(AnimalTypeActivity.class, intent).create();
        final RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.get().findViewById(R.id.root_recycler_view)).getAdapter();
        // Starts from the count after create. It is a one-element array so the anonymous observer
        // can change it.
        final int[] told = {adapter.getItemCount()};
        // Only insert and remove notices are counted. A change reported through
        // notifyDataSetChanged or left unreported would leave told behind the real count and fail
        // the final check.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });
        // The species is asked for on start.
        screen.start().resume().visible();
        ApiCalls.runUntil("the species, its zoo and movies", () -> adapter.getItemCount() > 3);
        // Each row added or removed after create must have been announced with its exact range, so
        // the running total equals the adapter's count.
        assertEquals(adapter.getItemCount(), told[0]);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void anOpenedLongDescriptionStaysOpenWhenItsRowIsBoundAgain() throws Exception {
        JsonObject koala = null;
        // Looks up the species entry whose id is t1 in the server's data array. The object
        // returned is live, so edits below change what the server answers.
        for (JsonElement type : OnezooApiServer.data().getAsJsonArray("animalTypes")) {
            if ("t1".equals(type.getAsJsonObject().get("animalTypeId").getAsString())) {
                koala = type.getAsJsonObject();
            }
        }
        final String explanation = koala.get("animalTypeExplanation").getAsString();
        // A five-line explanation, which the test expects to bring up the more button on the
        // description row.
        koala.addProperty("animalTypeExplanation", "Koalas sleep.\nThey eat leaves.\nThey climb.\nThey rest.\nThey grunt.");
        try {
            final AnimalTypeActivity activity = open("Higashiyama Zoo", "Koala");
            final View more = row(activity, 0).findViewById(R.id.button_more_description);
            // The button shows only after layout measures the text, so the test waits instead of
            // checking at once.
            ApiCalls.runUntil("the more button", () -> more.getVisibility() == View.VISIBLE);
            more.performClick();
            assertTrue(more.isSelected());

            final RecyclerView list = activity.findViewById(R.id.root_recycler_view);
            ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
            assertTrue(more.isSelected());
        } finally {
            // Puts the original explanation back even on failure, so later tests read the server's
            // data unchanged.
            koala.addProperty("animalTypeExplanation", explanation);
        }
    }
}
