/*
 * Tests the restaurant list inside RootActivity with the intro marked seen. The cases are loading
 * the nearby list, narrowing it with the toolbar search, loading with the device at a negative
 * latitude and longitude, and the favorites filter for a logged-in user. loadList launches the
 * activity, stores it in the root field and waits until at least eight named restaurants are in
 * the adapter. Location and login are set before loadList is called, because the launch happens
 * inside it. names turns the adapter into the list of names that the assertions compare.
 */
package com.lanridex.consumer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.adapters.RestaurantsAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.FavoritesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class RestaurantListFragmentTest {
    private AppTestSupport device;
    private RootActivity root;

    @Before
    public void setUp() throws Exception {
        device = new AppTestSupport().introSeen();
    }

    @After
    public void tearDown() {
        device.finish();
    }

    /**
     * Null items are skipped, so the size counts only rows that hold a restaurant, and the waits
     * compare against that size rather than getCount.
     */
    static List<String> names(RestaurantsAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                names.add(adapter.getItem(i).biz_name);
            }
        }
        return names;
    }

    private RestaurantsAdapter loadList() throws Exception {
        root = (RootActivity) device.launch();
        RestaurantsAdapter adapter = root.getFilterAdapter().getAdapter();
        device.waitFor("the nearby list", () -> names(adapter).size() >= 8);
        return adapter;
    }

    @Test
    public void listLoadsAndSearchNarrowsIt() throws Exception {
        RestaurantsAdapter adapter = loadList();
        assertTrue(names(adapter).contains("Harbor Lights Diner"));
        ListView list = (ListView) root.findViewById(R.id.fragment_restaurant_list_listview_restaurants);
        assertTrue(AppTestSupport.texts(list).contains("Harbor Lights Diner"));

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.tool_bar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_bar_root_menu_item_search));
        // The search view is expanded before the query is set, and false in setQuery changes the
        // text without submitting it, so the results below come from typing alone.
        search.setIconified(false);
        search.setQuery("steak", false);
        device.waitFor("search results", () -> names(adapter).size() == 2);
        assertEquals(Arrays.asList("Tribeca Grill House", "Midtown Chop House"), names(adapter));
    }

    @Test
    public void listLoadsWhereBothCoordinatesAreNegative() throws Exception {
        // Buenos Aires: south of the equator and west of Greenwich.
        device.locate(-34.6037, -58.3816);
        RestaurantsAdapter adapter = loadList();
        assertTrue(names(adapter).contains("Harbor Lights Diner"));
    }

    @Test
    public void favoritesFilterShowsOnlyFavorites() throws Exception {
        device.logIn("2125550101");
        RestaurantsAdapter adapter = loadList();
        // The position comes from names, which drops null items, so it matches getItem only while
        // no null item comes before it.
        FavoritesHelper.getInstance().addFavorite(adapter.getItem(names(adapter).indexOf("Bowery Ramen Bar")));
        // The one-element array lets the lambda change the counter; the wait ends after 21 checks,
        // which gives the favorite's request time to finish when there is no state to test.
        int[] turns = {0};
        device.waitFor("the favorite to reach the server", () -> ++turns[0] > 20);

        ListView filters = root.getFilterList();
        // Row 0 is the header; row 1 is "Favorites".
        filters.getAdapter().getView(1, null, filters).findViewById(R.id.filter_item).performClick();
        device.waitFor("the favorites filter", () -> names(adapter).size() == 1);
        assertTrue(UserStateDataStore.getInstance().isInFavoritesView());
        assertEquals(Arrays.asList("Bowery Ramen Bar"), names(adapter));
    }
}
