/*
 * Posts token and phone to the queue-status endpoint, copies the first returned queue entry into
 * the shared UserStateDataStore, then posts a QueueStatusResponse carrying the server response and
 * the request and checkPaymentsEnabled values. processRequest always uses POST, whatever type is
 * passed. Line status, business id, restaurant id and visit id are cleared before the data is
 * read, so only an entry marked in line sets them again.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.datastore.UserStateDataStore;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

import java.util.List;

public class QueueStatusRequest extends BaseRequest
{
	private String token;
	private String phone;
	
	private static final String REQUEST_URL = "/consumerAPI/account/getQueueStatus";
	
	/**
	 * Parameter names returned by getRequestParameterList, matching the token and phone fields.
	 */
	protected static final String[] requestParameters =
	{
		"token", "phone"
	};

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	@Override
	protected String[] getRequestParameterList() 
	{
		return requestParameters;
	}

	@Override
	protected String getRequestURL() 
	{
		return REQUEST_URL;
	}

	/**
	 * Not sent as a parameter; copied unchanged onto the posted QueueStatusResponse, as
	 * checkPaymentsEnabled is.
	 */
	public String request;

    public boolean checkPaymentsEnabled;

    @Override
	public void processRequest(DataService service, RequestType type)
	{
		super.processRequest(service, RequestType.POST);
		
		UserStateDataStore.getInstance().setLineStatus(false);
		UserStateDataStore.getInstance().setInLineBizId(null);
		UserStateDataStore.getInstance().setInLineResId(null);
		UserStateDataStore.getInstance().setVisitId(null);

		// An empty list means no queue entry, so seated is cleared as well.
		if(((List<queue_status>)response.getData()).isEmpty())
		{
            UserStateDataStore.getInstance().setIsSeated(false);
            UserStateDataStore.getInstance().setLineStatus(false);
            UserStateDataStore.getInstance().setInLineBizId(null);
            UserStateDataStore.getInstance().setInLineResId(null);
		}
		else
		{
            List<queue_status> queue = ((List<queue_status>)response.getData());

            // Only the first entry is read; in_line == 1 marks the user in line, clears any
            // payments error and records the visit id.
            if (queue.get(0).in_line == 1) {
                UserStateDataStore.getInstance().setIsPaymentsError(false);
                UserStateDataStore.getInstance().setLineStatus(true);
                String queue_status = queue.get(0).queue_type;

                UserStateDataStore.getInstance().setVisitId(queue.get(0).visit_id);
                // Concierge queues are tracked by restaurant id, all others by business id
                if(queue_status!=null && queue_status.length()>0 && queue_status.equalsIgnoreCase("concierge")) {
                    UserStateDataStore.getInstance().setInLineResId(queue.get(0).restaurant_id);
                }
                else{
                    UserStateDataStore.getInstance().setInLineBizId(queue.get(0).biz_id.toString());
                }
			}
			
			// Checked whether or not in_line is 1; a null is_seated counts as not seated.
			if(queue.get(0).is_seated != null && queue.get(0).is_seated == 1) {
				UserStateDataStore.getInstance().setIsSeated(true);
			} else {
				UserStateDataStore.getInstance().setIsSeated(false);
			}
		}

		// Built after the store updates, so the store already holds the new state when
		// postResponse runs.
		QueueStatusResponse r  = new QueueStatusResponse();
        r.checkPaymentsEnabled = checkPaymentsEnabled;
        r.request = request;
		r.setResponse(response);
		r.postResponse();
	}
}
