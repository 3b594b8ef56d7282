/*
 * Taps one restaurant in the nearby list of a launched RootActivity and checks the details screen
 * it opens: the name, two wait-time labels, today's hours and the per-day hours block. It then
 * takes that restaurant's schedule from the list adapter and checks
 * RestaurantHoursHelper.getOpenNow at two times on a Monday.
 */
package com.lanridex.consumer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridex.consumer.AppTestSupport;
import com.lanridex.consumer.R;
import com.lanridex.consumer.adapters.RestaurantsAdapter;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.helpers.RestaurantHoursHelper;
import com.lanridex.consumer.models.schedule;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NWApplication.class)
public class RestaurantDetailsActivityTest {
    private AppTestSupport device;

    @After
    public void tearDown() {
        device.finish();
    }

    @Test
    public void tapInTheListOpensDetailsWithWaitTimesAndHours() throws Exception {
        device = new AppTestSupport().introSeen();
        RootActivity root = (RootActivity) device.launch();
        RestaurantsAdapter adapter = root.getFilterAdapter().getAdapter();
        // More than five items means the server's list has arrived; the loop below assumes the
        // named restaurant is among them and would step past the end of the adapter otherwise.
        device.waitFor("the nearby list", () -> adapter.getCount() > 5);
        int row = 0;
        while (!"Midtown Chop House".equals(adapter.getItem(row).biz_name)) {
            row++;
        }
        ListView list = (ListView) root.findViewById(R.id.fragment_restaurant_list_listview_restaurants);
        // Position 0 is the list header.
        list.performItemClick(null, row + 1, row + 1);

        // The cast fails with a ClassCastException if the tap opened any screen other than the
        // details one.
        RestaurantDetailsActivity details = (RestaurantDetailsActivity) device.follow();
        assertEquals("Midtown Chop House", text(details, R.id.restaurant_details_name));
        // Wait times show as the number plus the suffix resource, so the expected text is built
        // from that resource and not from a fixed word.
        assertEquals("20" + details.getString(R.string.fragment_restaurant_list_wait_time_suffix), text(details, R.id.restaurant_details_wait_time_1_2));
        assertEquals("35" + details.getString(R.string.fragment_restaurant_list_wait_time_suffix), text(details, R.id.restaurant_details_wait_time_5));
        assertTrue(text(details, R.id.restaurant_details_todays_hours).endsWith("5:00 PM - 10:00 PM"));
        LinearLayout allHours = (LinearLayout) details.findViewById(R.id.restaurant_details_all_hours_container);
        // Each day once, with all its periods: Monday also opens for lunch.
        assertEquals(Arrays.asList("Mon", "11:00 AM - 2:00 PM\n 5:00 PM - 10:00 PM", "Tue - Sun", "5:00 PM - 10:00 PM"),
                AppTestSupport.texts(allHours));

        // Open over Monday lunch, closed between lunch and dinner.
        schedule hours = adapter.getItem(row).schedule;
        // Only the day of week, hour and minute are set; the week, seconds and milliseconds come
        // from the current clock.
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 12);
        monday.set(Calendar.MINUTE, 30);
        assertTrue("open at 12:30 on Monday", RestaurantHoursHelper.getOpenNow(hours, monday));
        // The minute stays 30, so this checks 3:30 PM, between the 2:00 PM lunch close and the
        // 5:00 PM dinner open.
        monday.set(Calendar.HOUR_OF_DAY, 15);
        assertFalse("open at 3:30 PM on Monday", RestaurantHoursHelper.getOpenNow(hours, monday));
    }

    private static String text(RestaurantDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
