/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.web.automation;

class KeyEventHelper {
}
