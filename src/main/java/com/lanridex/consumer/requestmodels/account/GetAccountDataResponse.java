/*
 * Empty BaseResponse subtype that GetAccountDataRequest posts after updating the user state.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class GetAccountDataResponse extends BaseResponse {

}
