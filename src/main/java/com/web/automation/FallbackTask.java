/*
 * Answers requests whose name has no registered task: it signals at once, returns the callback's
 * answer and leaves the name unprefixed.
 */
package com.web.automation;

public class FallbackTask extends TaskBase {

  @Override
  protected String format(String name) { return name; }

  @Override
  protected void execute() {
    waiter.signal();
  }
  
  @Override
  protected String getResult() {
    return callback.getAnswer();
  }

}
