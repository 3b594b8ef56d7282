package com.web.automation;

import android.os.MessageQueue;

class IdleSync {

  // Posts a task to the main queue and blocks until the queue has gone idle.
  public static void runIdleHandlers() {
    IdleWaiter iw = new IdleWaiter(null);
    MessageQueue mq = ViewInspector2.getMainQueue();
    mq.addIdleHandler(iw);

    ViewInspector2.post(new WakeUpRunnable());

    iw.await();
    mq.removeIdleHandler(iw);
  }

}
