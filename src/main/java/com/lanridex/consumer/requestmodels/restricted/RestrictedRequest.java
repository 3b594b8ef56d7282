/*
 * A class with no fields, methods or explicit superclass.
 */
package com.lanridex.consumer.requestmodels.restricted;

public class RestrictedRequest {
}
