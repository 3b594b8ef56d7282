/*
 * Checks RootActivity, with the intro marked seen before each test. The first test checks the
 * starting screen: the list fragment in the container, a visible action bar, the drawer's rows and
 * the counts of the two filter adapters. The second sets the server preference to another local
 * address and checks that the settings screen shows it. It then submits the saved address back
 * through the form and waits for the list to load from it.
 */
package com.lanridex.consumer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.DrawerAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.fragments.AppSettingsFragment;
import com.lanridex.consumer.fragments.RestaurantListFragment;
import com.lanridex.consumer.util.NWPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class RootActivityTest {
    private AppTestSupport device;

    @Before
    public void setUp() throws Exception {
        device = new AppTestSupport().introSeen();
    }

    @After
    public void tearDown() {
        device.finish();
    }

    @Test
    public void startShowsToolbarBothDrawersAndTheList() throws Exception {
        RootActivity root = (RootActivity) device.launch();
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.fragment_activity_root_container) instanceof RestaurantListFragment);
        assertTrue(root.getSupportActionBar().isShowing());

        ListView drawer = (ListView) root.findViewById(R.id.fragment_activity_root_drawer_list);
        DrawerAdapter menu = (DrawerAdapter) drawer.getAdapter();
        assertEquals(4, menu.getCount());
        // Row 0 is not checked; rows 1 to 3 must read list view, map view and place in line, in
        // that order.
        int[] rows = {R.string.drawer_item_list_view, R.string.drawer_item_map_view, R.string.drawer_item_place_in_line};
        for (int i = 0; i < rows.length; i++) {
            // Each row is built by getView with no view to reuse, and its text is compared with
            // the resource at the same index.
            TextView row = (TextView) menu.getView(i + 1, null, drawer).findViewById(R.id.drawer_item_text);
            assertEquals(root.getString(rows[i]), row.getText().toString());
        }
        assertEquals(2, root.getFilterAdapter().getCount());
        assertEquals(3, root.getFilterList().getAdapter().getCount());
    }

    @Test
    public void serverSettingsAreWhereTheAppSendsItsRequests() throws Exception {
        // The current address is kept so it can be typed back into the form; the list load at the
        // end of the test needs it.
        String backend = NWPreferences.getNoWaitServer(AppTestSupport.app());
        NWPreferences.setNoWaitServer(AppTestSupport.app(), "http://127.0.0.1:9");
        RootActivity root = (RootActivity) device.launch();
        root.switchToFragment(new AppSettingsFragment(), false);
        device.follow();
        EditText server = (EditText) root.findViewById(R.id.nowait_server);
        assertEquals("http://127.0.0.1:9", server.getText().toString());

        server.setText(backend);
        // Pressing submit is what stores the field's text; the next line reads the preference back
        // to prove it.
        root.findViewById(R.id.submit).performClick();
        assertEquals(backend, NWPreferences.getNoWaitServer(AppTestSupport.app()));

        root.switchToFragment(new RestaurantListFragment(), false);
        // A new list fragment sends its request to the address just saved, and more than five rows
        // shows that it loaded.
        device.waitFor("the list from the settings' server", () -> root.getFilterAdapter().getAdapter().getCount() > 5);
    }
}
