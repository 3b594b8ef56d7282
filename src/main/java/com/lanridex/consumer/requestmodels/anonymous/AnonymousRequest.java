/*
 * Empty class: it declares no members and extends only Object.
 */
package com.lanridex.consumer.requestmodels.anonymous;

public class AnonymousRequest
{
}
