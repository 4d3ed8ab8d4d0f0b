/*
 * Exercises the search top screen after its four lists have loaded from the local API server.
 * Helpers open the screen and wait for its content, click list items, and check each
 * SearchResultActivity intent for its keyword and source type. The tests cover item taps in the
 * type, zoo, tag and name lists, an Enter-key search with its tracking page, the four "see all"
 * screens and their own taps, a back end with fewer tags than slots, and a failed load. Two tests
 * change shared server state and put it back in finally blocks so that later tests see the usual
 * data.
 */
package com.lanretix.onezoo.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.blank_side_menu.BlankSideMenuFragment;
import com.lanretix.onezoo.view.search.name_list.NameListActivity;
import com.lanretix.onezoo.view.search.tag_list.TagListActivity;
import com.lanretix.onezoo.view.search.type_list.TypeListActivity;
import com.lanretix.onezoo.view.search.zoo_list.ZooListActivity;
import com.lanretix.onezoo.view.search_result.SearchResultActivity;

import apiserver.OnezooApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search top's lists, its searches and "see all" screens, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class SearchTopActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs the server running before the activity starts loading.
        ApiCalls.startServer();
    }

    /**
     * Builds the search top and waits until its scroll view is shown, which happens once the lists
     * are loaded.
     */
    private static SearchTopActivity loaded() throws InterruptedException {
        final SearchTopActivity activity = Robolectric.buildActivity(SearchTopActivity.class).setup().get();
        final View content = activity.findViewById(R.id.scrollView);
        ApiCalls.runUntil("the four lists", () -> content.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Takes the next started intent off the queue, so each call checks exactly one search launch.
     */
    private static void assertSearch(Activity from, String keyword, SearchResultActivity.FromType fromType) {
        final Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(keyword, next.getStringExtra(SearchResultActivity.KEY_SEARCH_KEYWORD));
        assertEquals(fromType, next.getSerializableExtra(SearchResultActivity.FROM_ACTIVITY));
    }

    /**
     * Only works for a position whose view holder is bound; a position off screen has no holder
     * and this would throw.
     */
    private static void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view).performClick();
    }

    @Test
    public void listsOpenSearchesAndAnimals() throws Exception {
        final SearchTopActivity activity = loaded();

        final RecyclerView types = activity.findViewById(R.id.animal_type_recycler_view);
        // Scrolling to the end and waiting for holder 2 makes sure the list has laid out its
        // items.
        types.scrollToPosition(types.getAdapter().getItemCount() - 1);
        ApiCalls.runUntil("the last type", () -> types.findViewHolderForAdapterPosition(2) != null);
        // Scrolling back to the start makes holder 1 available for the click.
        types.scrollToPosition(0);
        ApiCalls.runUntil("the first type", () -> types.findViewHolderForAdapterPosition(1) != null);
        clickItem(types, 1);
        // Type position 1 searches for "Gorilla" with the animal source type.
        assertSearch(activity, "Gorilla", SearchResultActivity.FromType.SearchTopAnimal);
        clickItem(activity.findViewById(R.id.zoo_recycler_view), 1);
        assertSearch(activity, "Harbor Zoo", SearchResultActivity.FromType.SearchTopZoo);
        final FlexboxLayout tags = activity.findViewById(R.id.flex_layout);
        // The tag area always holds 15 tag views.
        assertEquals(15, tags.getChildCount());
        tags.getChildAt(0).performClick();
        assertSearch(activity, "baby", SearchResultActivity.FromType.SearchTopTag);

        clickItem(activity.findViewById(R.id.animal_name_recycler_view), 2);
        // A name list tap opens the animal's page and not a search, with the animal ID a3 for
        // position 2.
        final Intent animal = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalInfoActivity.class.getName(), animal.getComponent().getClassName());
        assertEquals("a3", animal.getStringExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID"));
    }

    @Test
    public void enterSearchesTheWordAndTracksIt() throws Exception {
        final SearchTopActivity activity = loaded();
        final EditText edit = activity.findViewById(R.id.search_edit_text);
        edit.setText("koala baby");
        // The search goes off on the Enter key, sent here as a down event and then an up event.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertSearch(activity, "koala baby", SearchResultActivity.FromType.SearchTop);
        // Only one screen starts, so the key pair does not search twice.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        final String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The keyword reaches the tracking URL with its space as %2B, the encoded form of "+", so
        // "koala baby" becomes "koala%2Bbaby".
        assertTrue(url, url.startsWith("https://web.animalsearch.example/searchkeyword/index.html?s=koala%2Bbaby"));
    }

    @Test
    public void seeAllListsOpenResults() throws Exception {
        final SearchTopActivity activity = loaded();
        // The buttons and screens line up by index, so started[i] holds the intent from
        // buttons[i].
        final int[] buttons = {R.id.button_list_animal_type, R.id.button_list_animal_name, R.id.button_list_zoo_name,
                R.id.button_list_tag_name};
        final Class<?>[] screens = {TypeListActivity.class, NameListActivity.class, ZooListActivity.class,
                TagListActivity.class};
        final Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            activity.findViewById(buttons[i]).performClick();
            started[i] = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }

        // Type list position 2 is "Penguin", zoo list position 0 is "Higashiyama Zoo", and tag
        // list position 4 is "eating", each with its own list source type.
        assertSearch(tapList(TypeListActivity.class, started[0], 2), "Penguin", SearchResultActivity.FromType.AnimalList);
        assertSearch(tapList(ZooListActivity.class, started[2], 0), "Higashiyama Zoo", SearchResultActivity.FromType.ZooList);
        assertSearch(tapList(TagListActivity.class, started[3], 4), "eating", SearchResultActivity.FromType.TagList);

        final NameListActivity names = Robolectric.buildActivity(NameListActivity.class, started[1]).setup().get();
        final RecyclerView grid = names.findViewById(R.id.recycler_view);
        ApiCalls.runUntil("the names", () -> grid.getVisibility() == View.VISIBLE);
        // The first tab of the name list starts empty here.
        assertEquals(0, grid.getAdapter().getItemCount());
        final TabLayout tabs = names.findViewById(R.id.tabLayout);
        // Choosing the last tab loads the other names, where position 4 is "Pip" with animal ID
        // a5.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ApiCalls.runUntil("the other names", () -> grid.findViewHolderForAdapterPosition(4) != null);
        assertEquals("Pip", ((TextView) grid.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.text_animal_name)).getText().toString());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        final Intent animal = shadowOf(names).getNextStartedActivity();
        assertEquals(AnimalInfoActivity.class.getName(), animal.getComponent().getClassName());
        assertEquals("a5", animal.getStringExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID"));
    }

    /**
     * Opens one "see all" screen from its intent, waits until the list has more than position
     * items, and taps that row.
     */
    private static Activity tapList(Class<? extends Activity> screen, Intent intent, int position) throws Exception {
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        final ListView list = activity.findViewById(R.id.listView);
        ApiCalls.runUntil("the list", () -> list.getAdapter().getCount() > position);
        // The row view comes from the adapter itself, so the tap does not need the list to have
        // laid out that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }

    @Test
    public void fewerThanFifteenTagsLeaveTheRestOfTheTagsEmpty() throws Exception {
        // With 12 tags on the back end the screen still opens, and the last three of its 15 tags are blank.
        final JsonObject m5 = OnezooApiServer.data().getAsJsonArray("movies").get(4).getAsJsonObject();
        final JsonArray tags = m5.getAsJsonArray("tags");
        // Emptying the fifth movie's tags lowers the number of tags the server offers.
        m5.add("tags", new JsonArray());
        try {
            final FlexboxLayout flex = loaded().findViewById(R.id.flex_layout);
            assertEquals(15, flex.getChildCount());
            // The twelfth tag view, index 11, holds the last real tag, "yawn", and views 12 to 14
            // are left with empty text.
            assertEquals("yawn", ((TextView) flex.getChildAt(11)).getText().toString());
            for (int i = 12; i < 15; i++) {
                assertEquals("", ((TextView) flex.getChildAt(i)).getText().toString());
            }
        } finally {
            // Putting the tags back keeps the change out of other tests that share the server
            // data.
            m5.add("tags", tags);
        }
    }

    @Test
    public void aLoadErrorShowsTheBlankSideMenuAndKeepsTheListsHidden() throws Exception {
        // With the server unreachable the load fails, and the screen shows the blank side menu and
        // keeps its lists hidden.
        OnezooApiServer.unreachable = true;
        try {
            final SearchTopActivity activity = Robolectric.buildActivity(SearchTopActivity.class).setup().get();
            ApiCalls.runUntil("the blank side menu", () -> activity.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(fragment -> fragment instanceof BlankSideMenuFragment));
            assertTrue(activity.findViewById(R.id.scrollView).getVisibility() != View.VISIBLE);
        } finally {
            // Reset in finally so the later tests can reach the server again.
            OnezooApiServer.unreachable = false;
        }
    }
}
