/*
 * Declares an empty package-private class; it has no fields or methods.
 */
package com.web.automation;

class EmptyHolder2
{
}
