/*
 * Manages registered watchers through a sub-command in argument 0. "new" registers a watcher and
 * answers its request id. "check" answers 1 or 0 from the request's isEnabled(). "remove" answers
 * 1 after unregistering the request. Missing arguments, unknown sub-commands and parse exceptions
 * all answer -1, and each path ends by releasing the waiter.
 */
package com.web.automation;

public class ControlRegistryCommand extends Task {

  private static final String COMMAND_NEW = "new";

  private static final String COMMAND_CHECK = "check";

  private static final String COMMAND_REMOVE = "remove";

  private static final String COMMAND_WAIT_CONTROL = "wait_control";

  /**
   * Added to the caller's flag for wait_control watchers, so flag 5 becomes 10005.
   */
  private static final int WAIT_CONTROL_OFFSET = 10000;

  @Override
  protected void execute() {
    if (!hasArgs(1)) {
      sendError();
      return;
    }

    try {
      String type = (String) arguments.argTypes.get(0);
      if (COMMAND_NEW.equals(type)) {
        handleNew();
      } else if (COMMAND_CHECK.equals(type)) {
        handleCheck();
      } else if (COMMAND_REMOVE.equals(type)) {
        handleRemove();
      } else {
        sendError();
      }
    } catch (Exception e) {
      sendError();
    }
  }

  /**
   * Answers a successful int and releases the waiter, so callers return right after calling it.
   */
  private void bracket(int n) {
    response.set(Integer.valueOf(n), int.class.getName());
    waiter.release();
  }

  private boolean hasArgs(int n) {
    return arguments.argTypes.size() >= n;
  }

  private void sendError() {
    response.set(Integer.valueOf(-1), int.class.getName());
    waiter.release();
  }

  private void handleNew() {
    if (!hasArgs(4)) {
      sendError();
      return;
    }

    String commandStr = (String) arguments.argTypes.get(1);
    int flag = Integer.parseInt((String) arguments.argTypes.get(2));
    String text = (String) arguments.argTypes.get(3);

    VisibleTextWatcher calendarBase = null;
    // Only wait_control is recognised. Its arguments at indexes 1 to 3 are the command name, an
    // integer flag and the text.
    if (COMMAND_WAIT_CONTROL.equals(commandStr)) {
      calendarBase = new VisibleTextWatcher(flag + WAIT_CONTROL_OFFSET, text);
    }

    if (calendarBase != null) {
      int requestId = ViewInspector2.addListener(calendarBase);
      bracket(requestId);
    } else {
      sendError();
    }
  }

  private void handleCheck() {
    if (!hasArgs(2)) {
      sendError();
      return;
    }

    // Argument 1 is the request id returned earlier by "new"; an unknown id answers -1.
    ClockSource base = ViewInspector2.getRequest(Integer.parseInt((String) arguments.argTypes.get(1)));
    if (base != null) {
      bracket(base.isEnabled() ? 1 : 0);
    } else {
      sendError();
    }
  }

  private void handleRemove() {
    if (!hasArgs(2)) {
      sendError();
      return;
    }

    ClockSource calendarBase = ViewInspector2.removeRequest(Integer.parseInt((String) arguments.argTypes.get(1)));
    if (calendarBase != null) {
      bracket(1);
    } else {
      sendError();
    }
  }

}
