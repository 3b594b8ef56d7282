/*
 * Posted for STOP: records the task id as current, deactivates ViewInspector2 and marks the owner
 * cancelled, then signals without adding a response value.
 */
package com.web.automation;

class StopRunnable implements Runnable {
  
  final ModeManageTask owner;
  
  StopRunnable(ModeManageTask owner) { this.owner = owner; }

  @Override
  public void run() {
    ViewInspector2.setCurrentId(owner.taskId);
    ViewInspector2.deactivate();
    owner.cancelled = true;
    owner.waiter.signal();
  }

}
