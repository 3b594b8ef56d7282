/*
 * Empty BaseResponse subtype that GetUserStatusRequest fills with its reply and posts.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class GetUserStatusResponse extends BaseResponse {

}
