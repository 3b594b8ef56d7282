/*
 * Posted by ModeManageTask for RESUME: when run, it enables ViewInspector2, answers true and
 * signals the owner's waiter.
 */
package com.web.automation;

class ResumeRunnable implements Runnable {
  
  final ModeManageTask owner;
  
  ResumeRunnable(ModeManageTask owner) { this.owner = owner; }

  @Override
  public void run() {
    ViewInspector2.enable();
    owner.response.addValue(Boolean.valueOf(true), boolean.class.getName());
    owner.waiter.signal();
  }

}
