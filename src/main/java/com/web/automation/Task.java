/*
 * Base for object tasks whose answer names are prefixed with a marker and the request id: request
 * 7 named HitTest formats as <OBJ_ANSWER><7>HitTest.
 */
package com.web.automation;

public abstract class Task extends TaskBase {
  
  private static final String answerPrefix = "<OBJ_ANSWER>";
  
  private String bracket(int taskId) {
    return "<" + String.valueOf(taskId) + ">";
  }

  @Override
  protected final String format(String taskName) {
    return answerPrefix + bracket(arguments.requestId) + taskName;
  }
  
  @Override
  protected abstract void execute();

}
