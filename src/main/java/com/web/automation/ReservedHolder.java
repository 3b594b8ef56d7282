/*
 * Empty package-private class with no members.
 */
package com.web.automation;

class ReservedHolder {}
