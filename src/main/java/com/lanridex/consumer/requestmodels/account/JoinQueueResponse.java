/*
 * Empty BaseResponse subtype that adds no fields or methods of its own.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class JoinQueueResponse extends BaseResponse {

}
