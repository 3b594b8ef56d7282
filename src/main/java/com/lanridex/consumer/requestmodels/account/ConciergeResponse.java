/*
 * Empty BaseResponse subtype that ConciergeRequest fills with its reply and posts.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class ConciergeResponse extends BaseResponse {

}
