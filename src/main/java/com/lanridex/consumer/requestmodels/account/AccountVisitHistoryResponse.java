/*
 * Empty BaseResponse subtype that carries AccountVisitHistoryRequest's reply when it is posted.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class AccountVisitHistoryResponse extends BaseResponse {

}
