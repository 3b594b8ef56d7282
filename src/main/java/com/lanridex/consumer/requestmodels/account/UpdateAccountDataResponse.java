/*
 * Empty response type for account-data updates; adds nothing to BaseResponse.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class UpdateAccountDataResponse extends BaseResponse
{
	
}
