package com.lanridex.consumer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.ContactDataStore;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.NotificationHelper;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.QueueStatusRequest;
import com.lanridex.consumer.requestmodels.account.QueueStatusResponse;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;
import com.lanridex.consumer.util.ServerResponseCode;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * On start, posts a queue status request. If the user is in line and the cached in-line restaurant
 * is missing or belongs to another biz id, it fetches restaurant details and caches them. A change
 * in the parties ahead raises the place-in-line notification.
 */
public class QueueStatusRequestProcessor extends Service {
    @Override
    public void onDestroy() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        QueueStatusRequest request = new QueueStatusRequest();
        request.postStickyRequest();
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void onEvent(QueueStatusResponse response){

        EventBus.getDefault().removeStickyEvent(response);
        notifyPlaceChange(response);
        // Biz ids are compared case-insensitively as strings.
        if(UserStateDataStore.getInstance().isInLine() && (UserStateDataStore.getInstance().getInLineRes() == null || !UserStateDataStore.getInstance().getInLineRes().biz_id.toString().equalsIgnoreCase(UserStateDataStore.getInstance().getInLineBizId())))
        {
            RestaurantDetailsRequest request = new RestaurantDetailsRequest();

            List<queue_status> qs = (List<queue_status>) response.getResponse().getData();
            // Expects at least one queue entry; get(0) on an empty list throws.
            queue_status qs1 = qs.get(0);
            // A null or empty queue_type looks up by biz id; any other value looks up by
            // restaurant id.
            String queueType = qs1.queue_type != null && qs1.queue_type.length() > 0 ? qs1.queue_type : "";
            if(queueType.length() > 0)
            {
                request.setRestaurant_id(UserStateDataStore.getInstance().getInLineResId());
            }
            else
            {
                request.setBiz_id(UserStateDataStore.getInstance().getInLineBizId());
            }
            request.postStickyRequest();
        }
    }

    /**
     * Raises the place-in-line notification when the parties ahead differ from the last status the
     * app stored, then stores the new status.
     */
    private void notifyPlaceChange(QueueStatusResponse response) {
        if (response.getResponse().getStatus() != ServerResponseCode.SUCCESS || response.getResponse().getData().isEmpty()) {
            return;
        }
        queue_status now = (queue_status) response.getResponse().getData().get(0);
        queue_status last = ContactDataStore.getInstance().getQueue_status();
        if (now.parties_ahead != null && last != null && !now.parties_ahead.equals(last.parties_ahead)) {
            // Worded as on the place-in-line screen: "2 parties ahead", "1 party ahead", or the
            // check-in text when nobody is ahead.
            String message = getString(R.string.parties_ahead).replace("*", "" + now.parties_ahead);
            if (now.parties_ahead == 1) {
                message = message.replace("parties", "party");
            } else if (now.parties_ahead == 0) {
                message = getString(R.string.check_in);
            }
            NotificationHelper.sendLocalNotification(this, getString(R.string.view_title_linus), message,
                    NotificationHelper.NW_INTENT_FLAG_NOTIFICATION);
        }
        ContactDataStore.getInstance().setQueue_status(now);
    }

    @Subscribe
    public void onEvent(RestaurantDetailsResponse res) {

        EventBus.getDefault().removeStickyEvent(res);
        if (res.getResponse().getStatus() != null) {
            switch (res.getResponse().getStatus()) {
                case SUCCESS:
                    List<restaurant> responses = (List<restaurant>) res.getResponse().getData();

                    // Only the first result is cached; an empty list or a null first entry leaves
                    // the cache as it was.
                    if (!responses.isEmpty()) {
                        restaurant response = responses.get(0);
                        if(response != null)
                            UserStateDataStore.getInstance().setInLineRes(response);
                    }
                    break;
            }
        }
    }

}
