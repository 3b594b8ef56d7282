package com.web.automation;

class PauseRunnable implements Runnable {
  
  final ModeManageTask owner;
  
  PauseRunnable(ModeManageTask owner) { this.owner = owner; } 

  @Override
  public void run() {
    ViewInspector2.setCurrentId(owner.taskId);
    ViewInspector2.disable();
    owner.cancelled = true;
    owner.waiter.signal();
  }

}
