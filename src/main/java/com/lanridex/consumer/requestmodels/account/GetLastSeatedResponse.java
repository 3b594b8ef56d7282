/*
 * Empty BaseResponse subtype that GetLastSeatedRequest posts before saving the preference.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class GetLastSeatedResponse extends BaseResponse {

}
