/*
 * Empty BaseResponse subtype that LoginRequest posts after recording the login outcome.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class LoginResponse extends BaseResponse {

}
