/*
 * Declares a ReflectiveException subtype that adds no state or behaviour.
 */
package com.web.automation;

class InternalReflectiveException extends ReflectiveException {

  private static final long serialVersionUID = 1L;

}
