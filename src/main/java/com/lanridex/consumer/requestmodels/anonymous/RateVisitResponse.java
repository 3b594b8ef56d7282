/*
 * Empty response type posted after a visit rating is sent.
 */
package com.lanridex.consumer.requestmodels.anonymous;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class RateVisitResponse extends BaseResponse
{
}
