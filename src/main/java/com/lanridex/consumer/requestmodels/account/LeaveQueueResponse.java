/*
 * Empty BaseResponse subtype that LeaveQueueRequest posts after any line-status update.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class LeaveQueueResponse extends BaseResponse {

}
