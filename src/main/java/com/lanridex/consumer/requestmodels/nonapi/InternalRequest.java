/*
 * An abstract base type with no members and no behaviour.
 */
package com.lanridex.consumer.requestmodels.nonapi;

public abstract class InternalRequest {
	
}
