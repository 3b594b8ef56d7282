/*
 * A service that, on each start, posts a sticky queue-status request and uses the reply to keep
 * the cached in-line restaurant in step with the stored in-line ids. Registration happens in
 * onStartCommand and unregistration in onDestroy. When the user is in line and the cached
 * restaurant is missing or its biz id differs from the stored one, a restaurant-details request is
 * posted. The details reply then stores the first returned restaurant as the cached in-line
 * restaurant.
 */
package com.lanridex.consumer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;
import com.lanridex.consumer.requestmodels.account.QueueStatusRequest;
import com.lanridex.consumer.requestmodels.account.QueueStatusResponse;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsRequest;
import com.lanridex.consumer.requestmodels.account.RestaurantDetailsResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
        // Guarded so repeated starts of the same instance do not register twice, which EventBus
        // rejects.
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

        // The sticky copy is dropped so a later registration does not handle the same reply again.
        EventBus.getDefault().removeStickyEvent(response);
        // The cached restaurant's biz_id is compared as a string, ignoring case, with the stored
        // in-line biz id. A match means the cache is current and nothing is requested.
        if(UserStateDataStore.getInstance().isInLine() && (UserStateDataStore.getInstance().getInLineRes() == null || !UserStateDataStore.getInstance().getInLineRes().biz_id.toString().equalsIgnoreCase(UserStateDataStore.getInstance().getInLineBizId())))
        {
            RestaurantDetailsRequest request = new RestaurantDetailsRequest();

            List<queue_status> qs = (List<queue_status>) response.getResponse().getData();
            queue_status qs1 = qs.get(0);
            // Only the first queue entry decides the key. A non-empty queue_type selects the
            // restaurant id, and a null or empty one selects the biz id.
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

    @Subscribe
    public void onEvent(RestaurantDetailsResponse res) {

        EventBus.getDefault().removeStickyEvent(res);
        // A null status is skipped, and only SUCCESS updates the cache.
        if (res.getResponse().getStatus() != null) {
            switch (res.getResponse().getStatus()) {
                case SUCCESS:
                    List<restaurant> responses = (List<restaurant>) res.getResponse().getData();

                    if (!responses.isEmpty()) {
                        restaurant response = responses.get(0);
                        // An empty list or a null first entry leaves the cached restaurant
                        // unchanged.
                        if(response != null)
                            UserStateDataStore.getInstance().setInLineRes(response);
                    }
                    break;
            }
        }
    }

}
