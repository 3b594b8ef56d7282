/*
 * An empty BaseResult subclass that carries the create call's result when posted.
 */
package com.lanridex.consumer.requestmodels.payments;

import com.lanridex.consumer.requestmodels.BaseResult;

public class PaymentsCreateResponse extends BaseResult {

    
}
