/*
 * Carries the queue-status result plus two values echoed from the request.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class QueueStatusResponse extends BaseResponse
{
	public String request;
	public boolean checkPaymentsEnabled;
}
