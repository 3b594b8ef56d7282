/*
 * Empty BaseResponse subtype that LogoutRequest fills with its reply and posts.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class LogoutResponse extends BaseResponse {

}
