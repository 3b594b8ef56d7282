/*
 * Switches RootActivity to the map fragment and checks that it has one marker for each restaurant
 * in RestaurantDataStore. The check is made on first display and again after going to the list and
 * back, which builds a new map. It then clicks the first marker through the map's listener, checks
 * that the info bar appears, and taps the bar to open the details screen for the same restaurant.
 * The GoogleMap is caught from getMapAsync inside the wait conditions, in a one-element array that
 * the lambdas can write to.
 */
package com.lanridex.consumer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.activities.RestaurantDetailsActivity;
import com.lanridex.consumer.activities.RootActivity;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.RestaurantDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class RestaurantMapFragmentTest {
    private AppTestSupport device;

    @After
    public void tearDown() {
        device.finish();
    }

    @Test
    public void mapShowsOneMarkerARestaurantAndItsInfoBarOpensDetails() throws Exception {
        device = new AppTestSupport().introSeen();
        RootActivity root = (RootActivity) device.launch();
        root.switchToFragment(new RestaurantMapFragment(), false);
        device.follow();
        GoogleMap[] map = {null};
        device.waitFor("the map", () -> {
            View mapView = root.findViewById(R.id.fragment_map_mapview);
            // The map view may not exist yet on early checks, so getMapAsync is asked again on
            // each check until a map with markers and bounds comes back.
            if (mapView != null) {
                ((MapView) mapView).getMapAsync(m -> map[0] = m);
            }
            return map[0] != null && map[0].getMarkers().size() > 0 && map[0].getBounds() != null;
        });
        assertEquals(RestaurantDataStore.getInstance().getRestaurants().size(), map[0].getMarkers().size());

        // To the list and back: the map fragment's view is built again, with a new map.
        GoogleMap before = map[0];
        root.switchToFragment(new RestaurantListFragment(), false);
        device.follow();
        root.onBackPressed();
        device.follow();
        device.waitFor("markers on the new map", () -> {
            ((MapView) root.findViewById(R.id.fragment_map_mapview)).getMapAsync(m -> map[0] = m);
            // Comparing by reference with the earlier map makes the wait last until the rebuilt
            // map arrives, rather than ending on the old one, which still has its markers.
            return map[0] != before && map[0].getMarkers().size() > 0;
        });
        assertEquals(RestaurantDataStore.getInstance().getRestaurants().size(), map[0].getMarkers().size());

        Marker first = map[0].getMarkers().get(0);
        // Calls the marker listener that the fragment set on the map directly, with the first
        // marker.
        map[0].getOnMarkerClickListener().onMarkerClick(first);
        View infoBar = root.findViewById(R.id.activity_map_restaurant_info_holder);
        assertEquals(View.VISIBLE, infoBar.getVisibility());
        // The name shown in the info bar is kept so the details screen can be checked for the same
        // restaurant.
        String name = ((TextView) root.findViewById(R.id.activity_map_restaurant_name)).getText().toString();

        infoBar.performClick();
        RestaurantDetailsActivity details = (RestaurantDetailsActivity) device.follow();
        assertNotNull(details);
        assertEquals(name, ((TextView) details.findViewById(R.id.restaurant_details_name)).getText().toString());
    }
}
