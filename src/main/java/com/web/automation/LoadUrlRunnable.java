/*
 * Runs on the WebView's thread: it loads the URL from the owner's first argument, marks the owner
 * loaded, then signals done to release LoadUrlTask's wait.
 */
package com.web.automation;

import android.webkit.WebView;

class LoadUrlRunnable implements Runnable {
  
  final LoadUrlTask owner;
  final WebView webView;
  final Signal done;
  
  LoadUrlRunnable(LoadUrlTask owner, WebView wv, Signal s) {
    this.owner = owner;
    webView = wv;
    done = s;
  }

  @Override
  public void run() {
    String url = (String) owner.arguments.argTypes.get(0);
    webView.loadUrl(url);
    
    owner.loaded = true;
    done.signal();
  }

}
