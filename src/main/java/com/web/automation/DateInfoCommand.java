/*
 * Hands the date read or write to a DateInfoRunnable posted through ViewInspector2.
 */
package com.web.automation;

public class DateInfoCommand extends Task {

  @Override
  protected void execute() {
    ViewInspector2.post(new DateInfoRunnable(this, arguments));
  }

}
