/*
 * An Android service that takes request objects posted on the default EventBus and runs each one
 * on its own worker thread through a shared HttpRequestProcessor. It also turns queue-status
 * replies into a local notification when the wait gets short. onCreate builds the processor before
 * registering for events, and onDestroy unregisters. For a logged-in user whose processor holds no
 * cookies yet, the worker first runs the stored reauthentication request (when flagged) and an
 * account-data request, then the posted request. A logout string event swaps in a fresh processor,
 * whose empty cookie store sends the next request through that setup path again.
 */
package com.lanridex.consumer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanridex.consumer.R;
import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.helpers.NWTimeHelper;
import com.lanridex.consumer.helpers.NotificationHelper;
import com.lanridex.consumer.models.Response;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataRequest;
import com.lanridex.consumer.requestmodels.account.GetAccountDataResponse;
import com.lanridex.consumer.requestmodels.account.QueueStatusResponse;
import com.lanridex.consumer.services.processors.HttpRequestProcessor;
import com.lanridex.consumer.util.RequestType;
import com.lanridex.consumer.util.UserState;

import java.util.List;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DataService extends Service
{
    public HttpRequestProcessor getRequestProcessor()
    {
        return requestProcessor;
    }

    public void setRequestProcessor(HttpRequestProcessor requestProcessor)
    {
        this.requestProcessor = requestProcessor;
    }

    /**
     * Worker threads and getResponse read this, and a logout replaces it, so each call uses
     * whichever instance is current when it runs.
     */
    private HttpRequestProcessor requestProcessor;

    @Override
    public void onDestroy() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before registering, so a sticky request delivered during register() finds a
        // processor ready.
        requestProcessor = new HttpRequestProcessor();
        EventBus bus = EventBus.getDefault();
        // EventBus throws if a subscriber registers twice, so registration is guarded.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    /**
     * Sticky delivery hands over a request posted before this service registered, as soon as it
     * registers.
     */
    @Subscribe(sticky = true)
    public void onEvent(BaseRequest request) {

        // The sticky copy is dropped so a later registration does not run the same request again.
        EventBus.getDefault().removeStickyEvent(request);
        // Each request gets a new thread so its network calls stay off the main thread, where
        // Android forbids them.
        Thread worker = new Thread(new ProcessorRunnable(request));
        worker.start();
    }

    @Subscribe

    public void onEvent(String event)
    {
        // Only this exact string is acted on; any other string event is ignored.
        if(event.equals("com.lanridex.consumer.logout"))
        {
            EventBus.getDefault().removeStickyEvent(event);
            // A new processor has an empty cookie store, so sessionInitialized() is false and the
            // next worker repeats the login setup.
            requestProcessor.closeSession();
            requestProcessor = new HttpRequestProcessor();

        }
    }

    private class ProcessorRunnable implements Runnable
    {
        public ProcessorRunnable(final BaseRequest request)
        {
            this.request = request;

        }

        final BaseRequest request;
        @Override
        public void run()
        {

            final UserStateDataStore ds = UserStateDataStore.getInstance();
            // Users who are not logged in skip the setup and go straight to the posted request.
            if(ds.getUserState() == UserState.LOGGED_IN)
            {
                // No cookies on the current processor means no server session, so the setup calls
                // run before the request.
                if(!requestProcessor.sessionInitialized())
                {
                    if(ds.getCallLoginRequest())
                    {
                        ds.setCallLoginRequest();
                        // The login request is taken from the data store only when
                        // getCallLoginRequest() was true, after setCallLoginRequest() is called.
                        BaseRequest loginRequest = ds.getReauthenticationRequest();
                        loginRequest.processRequest(DataService.this, RequestType.GET);
                    }
                    GetAccountDataRequest request = new GetAccountDataRequest();

                    request.processRequest(DataService.this,RequestType.GET);

                }

            }
            // Runs in every case, after any setup calls on the same thread have finished.
            request.processRequest(DataService.this, RequestType.GET);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Forwards to the current processor, using its cookie store and the dispatch by methodType.
     */
    public String getResponse(String url, List<NameValuePair> nameValuePairs, RequestType methodType) {
        return requestProcessor.processRequest(url, nameValuePairs, methodType);
    }

    /**
     * Same as the three-argument form, but passes json along as the request body for non-GET
     * methods.
     */
    public String getResponse(String url, List<NameValuePair> nameValuePairs, RequestType methodType, String json) {
        return requestProcessor.processRequest(url, nameValuePairs, methodType, json);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // it on the bus again.
        return START_STICKY;
    }

    @Subscribe
    public void onEvent(GetAccountDataResponse response) {

        Response aresponse = response.getResponse();

        if (aresponse.getStatus() != null) {
        }
    }

   @Subscribe

    public void onEvent(QueueStatusResponse response) {

        Response queueResponse = response.getResponse();

        // A null status skips the reply, and only SUCCESS reaches handleResponse.
        if (queueResponse.getStatus() != null) {
            switch (queueResponse.getStatus()) {
                case SUCCESS:
                    handleResponse(queueResponse);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * An empty queue list cancels the scheduled queue-status service. Otherwise only the first
     * entry's estimated wait counts: for example, 8 minutes with the notify flag set clears the
     * flag and notifies, and a later poll at 7 minutes finds the flag cleared and stays silent.
     */
    private void handleResponse(Response response) {

        List<queue_status> array =(List<queue_status>) response.getData();

        if(array.isEmpty())
        {
            NotificationHelper.cancelScheduledQueueStatusService();
        }
        else
        {
            queue_status status = array.get(0);
            Integer estimateWaitRemaining = NWTimeHelper.getTimeInMinutes(status.getEstimated_wait_remaining());
            // The limit is inclusive, so exactly 10 minutes also notifies.
            if (estimateWaitRemaining <= 10) {
                if(UserStateDataStore.getInstance().isNotifyUser())
                {
                    // Once per visit: joining the line sets the flag again.
                    UserStateDataStore.getInstance().setNotifyUser(false);
                    NotificationHelper.sendLocalNotification(this, getString(R.string.view_title_linus),
                            getString(R.string.fragment_linus_check_in_notice), NotificationHelper.NW_INTENT_FLAG_NOTIFICATION);
                }
            }
        }

    }
}
