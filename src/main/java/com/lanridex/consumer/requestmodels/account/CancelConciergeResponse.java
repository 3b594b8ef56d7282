/*
 * Empty BaseResponse subtype that CancelConciergeRequest fills with its reply and posts.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class CancelConciergeResponse extends BaseResponse {

}
