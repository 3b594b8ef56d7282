/*
 * Names three request kinds, POST, GET and GETJSON, with no attached values.
 */
package com.lanridex.consumer.util;

public enum RequestType {
	POST, GET, GETJSON
}
