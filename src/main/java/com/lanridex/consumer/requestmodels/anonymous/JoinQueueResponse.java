/*
 * Empty response type posted after a join-queue call.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class JoinQueueResponse extends BaseResponse
{
}
