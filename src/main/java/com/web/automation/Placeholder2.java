/*
 * Declares an empty public class with no fields or methods.
 */
package com.web.automation;

public class Placeholder2 {
}
