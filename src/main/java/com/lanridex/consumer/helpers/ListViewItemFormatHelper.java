package com.lanridex.consumer.helpers;

import android.content.Context;
import android.widget.TextView;

import com.lanridex.consumer.R;
import com.lanridex.consumer.models.restaurant;

public class ListViewItemFormatHelper {

    // This method sets the wait time for restraunt list and favorite list page
    public static boolean setWaitTime(Context mContext, restaurant restaurant, TextView txtWaitTime){
        boolean isOffline = false;
        String wait_times = "";
        wait_times = restaurant.wait_times.get(0);
        if (wait_times.equals("0")) {
            txtWaitTime.setText(mContext.getResources().getString(
                    R.string.fragment_restaurant_list_come_on_in));
            isOffline = false;
        } else {
            txtWaitTime.setText(wait_times
                    + mContext.getResources().getString(
                    R.string.fragment_restaurant_list_wait_time_suffix));
            isOffline = true;
        }
        return isOffline;
    }

    // This method sets the location City State Zip for restraunt list and favorite list page
    public static void setLocation(Context mContext, restaurant restaurant, TextView txtLocation) {
        // A null field is printed as the text "null" by string concatenation.
        txtLocation.setText(restaurant.city + ", " + restaurant.state
                + " "  + restaurant.zip);
    }
}
