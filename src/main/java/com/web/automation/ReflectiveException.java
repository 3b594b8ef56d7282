/*
 * Declares a checked exception with no message or state; InternalReflectiveException extends it.
 */
package com.web.automation;

public class ReflectiveException extends Exception {

  private static final long serialVersionUID = 1L;

  public ReflectiveException() {
  }

}
