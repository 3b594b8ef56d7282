/*
 * Empty BaseResponse subtype that AccountRequest fills with its reply and posts.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class AccountResponse extends BaseResponse {

}
