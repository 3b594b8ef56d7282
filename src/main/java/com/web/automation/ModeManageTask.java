/*
 * Switches the inspector's run mode. The first argument is a RunMode ordinal, looked up in a map
 * holding one runnable per mode, and the runnable is posted through ViewInspector2 to add the
 * reply and signal. For example, 1 selects PAUSE and so PauseRunnable.
 */
package com.web.automation;

import java.util.HashMap;

public class ModeManageTask extends Task {
  
  Runnable startRunnable = new StartRunnable(this);
  Runnable stopRunnable = new StopRunnable(this);
  Runnable pauseRunnable = new PauseRunnable(this);
  Runnable resumeRunnable = new ResumeRunnable(this);
  
  HashMap runnables = new HashMap();
  
  public ModeManageTask() {
    runnables.put(RunMode.START, startRunnable);
    runnables.put(RunMode.PAUSE, pauseRunnable);
    runnables.put(RunMode.RESUME, resumeRunnable);
    runnables.put(RunMode.STOP, stopRunnable);
  }

  @Override
  protected void execute() {
    int cid = Integer.parseInt((String) arguments.argTypes.get(0));
    // An ordinal outside 0 to 3 maps to null, which finds no runnable and is answered with an
    // Exception error.
    final RunMode m = cid >= 0 && cid < RunMode.values().length ? RunMode.values()[cid] : null;
    Runnable r = (Runnable) runnables.get(m);
    if (r != null) {
      ViewInspector2.post(r);
    }
    else {
      response.addError(ErrorCode.Exception, "");
      waiter.signal();
    }
  }
}
