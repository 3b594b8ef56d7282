/*
 * A BaseResponse subclass that adds no fields or methods.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseResponse;

public class CreateAccountResponse extends BaseResponse {

    
}
