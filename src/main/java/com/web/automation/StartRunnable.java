package com.web.automation;

class StartRunnable implements Runnable {
  
  final ModeManageTask owner;
  
  StartRunnable(ModeManageTask owner) { this.owner = owner; }

  @Override
  public void run() {
    String initContextPath = (String) owner.arguments.argTypes.get(1);
    
    ViewInspector2.loadSnapshot(initContextPath);
    // A patch that does not load is answered as an error and recording stays off.
    if (ViewInspector2.getSnapshot() == null) {
      owner.response.addError(ErrorCode.Exception, "name mapping patch");
      owner.waiter.signal();
      return;
    }
    ViewInspector2.activate();
    owner.response.addValue(Boolean.valueOf(true), boolean.class.getName());
    owner.waiter.signal();
  }

}
