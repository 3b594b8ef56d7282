/*
 * Answers with the id of the running process as an int.
 */
package com.web.automation;

public class ProcessIdCommand extends Task {

  @Override
  protected void execute() {
    response.set(Integer.valueOf(android.os.Process.myPid()), int.class.getName());
    waiter.release();
  }

}
