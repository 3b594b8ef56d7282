/*
 * Runs on the WebView's thread, stores its captured picture in the owning CapturePicture and then
 * signals the command waiting in capturePictureSync.
 */
package com.web.automation;

import android.webkit.WebView;

class CapturePictureTask implements Runnable {
    final CapturePicture outer;
    final WebView view;
    final Signal done;

    CapturePictureTask(CapturePicture outer, WebView view, Signal done) {
        this.outer = outer;
        this.view = view;
        this.done = done;
    }

    @Override
    public void run() {
        outer.picture = view.capturePicture();
        done.signal();
    }
}
