/*
 * A service that, at most once in any 24-hour window, asks the server for new restaurants near the
 * stored location and shows a local notification naming the first one. onStartCommand calls
 * getNewRestaurants, which registers on the bus, checks the last stored run time and the stored
 * coordinates, and then either only schedules the next alarm or posts a sticky request. The reply
 * comes back on the main thread. The handler schedules the next alarm, stores the count and the
 * first name, notifies, and then saves the run time. Run time, notification time and the
 * restaurant fields all live in NWPreferences, so they persist between starts.
 */
package com.lanridex.consumer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lanridex.consumer.R;
import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.NotificationHelper;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.anonymous.GetNewRestaurantsRequest;
import com.lanridex.consumer.requestmodels.anonymous.GetNewRestaurantsResponse;
import com.lanridex.consumer.util.DateHelper;
import com.lanridex.consumer.util.NWPreferences;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewRestaurantsService extends Service {

    public NewRestaurantsService() {

    }
    @Override
    public int onStartCommand(Intent intent,int flags,int startId){
        this.getNewRestaurants();
        return 0;
    }

    @Nullable

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
        super.onDestroy();
    }

    public void getNewRestaurants (){

        // Registration happens here rather than in onCreate. The guard lets repeated starts of the
        // same instance pass without registering twice.
        if(! EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        if(!hasRuninthePast24hours()) {
            // A latitude or longitude of exactly 0 counts as having no location, so no request is
            // sent and only the next alarm is set.
            if (NWPreferences.getLat(getApplicationContext()) == 0.0f
                    || NWPreferences.getLon(getApplicationContext()) == 0.0f) {
                setNextAlarmService();
            }
            else
            {
                GetNewRestaurantsRequest anonGetNewRestaurantsRequest = new GetNewRestaurantsRequest();
                anonGetNewRestaurantsRequest.isRunning = true;
                anonGetNewRestaurantsRequest.setDate(DateHelper.dateFormatYYYY_MM_DD(NWPreferences.getNewRestaurantDate(NWApplication.getAppContext())));
                // Posted as sticky so the request still reaches its handler if that subscriber
                // registers after the post.
                anonGetNewRestaurantsRequest.postStickyRequest();
            }
        }
    }

    /**
     * MAIN thread mode delivers this on the Android main thread, whatever thread posted the reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetNewRestaurantsResponse res){

        // The sticky reply is removed so the next start of the service does not receive it again
        // on registering.
        EventBus.getDefault().removeStickyEvent(res);
        // A second delivery within 24 hours of a handled reply finds the saved run time and is
        // ignored.
        if(!hasRuninthePast24hours()) {
            // The next alarm is scheduled for every reply that gets this far, before its status is
            // checked.
            setNextAlarmService();
            if(res.getNewRestaurants() && res.isRunning) {

                // Statuses other than SUCCESS store nothing and send no notification, but the run
                // time below is still saved.
                switch (res.getResponse().getStatus()) {
                    case SUCCESS:
                        res.setNewRestaurants(false);
                        List<restaurant> restaurants = (List<restaurant>) res.getResponse().getData();
                        // The count is stored even when it is 0. The name is stored and the
                        // notification sent only when at least one restaurant came back.
                        NWPreferences.setNewRestaurantNumber(this, restaurants.size());
                        if (restaurants.size() > 0) {
                            NWPreferences.setNewRestaurantName(this, restaurants.get(0).biz_name);
                            showLocalNotification(restaurants.get(0).biz_name, restaurants.size());
                        }
                        break;
                }
            }
            // Stored only after the reply is handled, so the checks above and in
            // showLocalNotification let this run through and a repeat within 24 hours is skipped.
            NWPreferences.setServiceRunTime(NWApplication.getAppContext(), Calendar.getInstance().getTimeInMillis());
        }
    }


    /**
     * Pushes the stored notification time 14 days forward and restarts the alarm service. With a
     * stored time T, the new time is T plus 14 days, counted from T rather than from now. With
     * nothing stored, it starts from today at 04:00 plus 1 to 120 random minutes: for example, a
     * draw of 37 gives 04:37 today plus 14 days.
     */
    private void setNextAlarmService() {
        Long notificationTime = NWPreferences.getNotificationTime(this);
        Calendar calendar = Calendar.getInstance();
        if (notificationTime > 0) {
            calendar.setTimeInMillis(notificationTime);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 4);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Random r = new Random();
            // nextInt(120) gives 0 to 119, and the +1 shifts that to 1 to 120 minutes.
            int randomMinutes = r.nextInt(120 - 0) + 1;
            calendar.add(Calendar.MINUTE, randomMinutes);
        }
        calendar.add(Calendar.DAY_OF_MONTH, 14);
        NWPreferences.setNotificationTime(this, calendar.getTimeInMillis());
        NWApplication.startAlarmService();
    }

    private void showLocalNotification(String restaurantName, int size) {

        if(!hasRuninthePast24hours()) {
            final String title = getString(R.string.notification_title_new_restaurants);
            String message;
            // A null or empty name falls back to the generic message.
            if (restaurantName != null && restaurantName.length() > 0) {
                // The suffix is added only when size > 1, and it counts the others. For example,
                // size 3 gives "Name and 2 others".
                message = restaurantName + ((size - 1 > 0) ? (" and " + (size - 1) + " others") : "");
            } else {
                message = "Please click to check the new restaurants";
            }

            // DataService reads this same flag before its short-wait notification, so clearing it
            // here also silences that notification until the flag is set again.
            UserStateDataStore.getInstance().setNotifyUser(false);
            NotificationHelper.sendLocalNotificationforNewRestaurants(this, title, message, 11);
        }
    }



    /**
     * True only when a run time is stored and less than 86 400 000 ms (24 h) have passed since it.
     * It is false when none is stored (0).
     */
    public boolean hasRuninthePast24hours(){
        Long timeinMillis = NWPreferences.getServiceRunTime(NWApplication.getAppContext());
        if(timeinMillis == 0){
            return false;
        }
        // A stored time in the future gives a negative diff and so also counts as recent. For
        // example, a run at 10:00 checked at 09:00 the next day gives 82 800 000 ms, which is
        // under the limit, so the result is true.
        Long diff = (Calendar.getInstance().getTimeInMillis() - timeinMillis);

        if(diff < 86400000){
            return true;
        }
        return false;
    }

}
