/*
 * Loads a URL into a cached WebView by posting a LoadUrlRunnable to it and waiting on a Signal
 * until that runnable has run. It then replies with loaded as a boolean. A null or non-WebView
 * target, a rejected post or an interrupted wait leaves loaded false.
 */
package com.web.automation;

import android.webkit.WebView;

public class LoadUrlTask extends Task {
  
  boolean loaded = false;
  
  private void reply(String className, Object value) {
    response.addValue(value, className);
    waiter.signal();
  }

  @Override
  protected void execute() {
    Object target = CacheHolder.getObjectCache().get(arguments.requestId);
    // Reset on each call so that a previous request's true is not carried into this reply.
    loaded = false;
    if (target == null || !(target instanceof WebView)) { }
    else {
      Signal s = new Signal(false);
      WebView wv = (WebView) target;
      boolean posted = wv.post(new LoadUrlRunnable(this, wv, s));
      if (posted) {
        try { s.await(); }
        catch (InterruptedException e) { }
      }
    }
    
    reply(boolean.class.getName(), Boolean.valueOf(loaded));
  }
  
}
