/*
 * An empty package-private class with no members and no behavior.
 */
package com.web.automation;

class Placeholder {

}
