/*
 * Empty response type posted after a visit message is sent.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class SendVisitMessageResponse extends BaseResponse {

}
