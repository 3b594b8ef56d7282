package com.web.automation;

/**
 * Declares no fields or methods.
 */
class EmptyHolder {

}
