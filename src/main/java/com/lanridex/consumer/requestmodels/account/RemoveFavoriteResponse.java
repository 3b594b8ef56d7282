/*
 * Empty response type posted after a remove-favorite call completes.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class RemoveFavoriteResponse extends BaseResponse
{
	
}
