/*
 * Finds the text of the owner's view with TextFinder, stores it on the owner and answers it as a
 * char array. When no text is found, it answers an empty array.
 */
package com.web.automation;

import android.view.View;

class ViewTextRunnable implements Runnable {

  final ViewTextCommand owner;

  final View view;

  ViewTextRunnable(ViewTextCommand owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public void run() {
    TextFinder finder = new TextFinder();
    owner.resultText = finder.findText(view);

    char[] buf = null;
    if (owner.resultText != null) {
      buf = owner.resultText.toCharArray();
    } else {
      buf = "".toCharArray();
    }

    owner.response.set(buf, buf.getClass().getName());
    owner.waiter.release();
  }

}
