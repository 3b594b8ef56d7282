/*
 * Package-private class with no fields or methods.
 */
package com.web.automation;

class ReservedSlot {
}
