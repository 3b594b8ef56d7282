/*
 * Posted by ModeManageTask for PAUSE: when run, it disables ViewInspector2, answers true and
 * signals the owner's waiter.
 */
package com.web.automation;

class PauseRunnable implements Runnable {
  
  final ModeManageTask owner;
  
  PauseRunnable(ModeManageTask owner) { this.owner = owner; } 

  @Override
  public void run() {
    ViewInspector2.disable();
    owner.response.addValue(Boolean.valueOf(true), boolean.class.getName());
    owner.waiter.signal();
  }

}
