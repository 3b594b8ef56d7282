/*
 * Renders a WebView's whole content into a Picture and serves it as Base64 PNG slices. A "capture"
 * call posts a CapturePictureTask to the view, waits for it to store the picture in the shared
 * field, and replies with width, height, slice count and slice height. Later "get" calls draw the
 * band for one slice index into a bitmap. "capture" must come before "get", and the picture is
 * dropped after its last slice is drawn.
 */
package com.web.automation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;

public class CapturePicture extends Task {
    /**
     * Divided by the picture width to give the number of rows in one slice.
     */
    private static final int MAX_SLICE_BYTES = 512 * 1024;

    private int sliceWidth;
    private int sliceHeight;
    private int sliceCount;
    /**
     * Written by CapturePictureTask on the view's thread and read by execute; package-private so
     * the task can set it.
     */
    Picture picture = null;

    /**
     * Posts the capture to the WebView so capturePicture runs on the view's own thread, then
     * blocks up to 10000 ms for the task's signal. Returns false only when the wait is
     * interrupted.
     */
    private boolean capturePictureSync(final WebView webView) {
        final Signal done = new Signal(false);
        webView.post(new CapturePictureTask(this, webView, done));
        try {
            done.awaitTimeout(10000);
            return true;
        } catch (InterruptedException ex) {
            return false;
        }
    }

    @Override
    protected void execute() {
        int objectId = arguments.requestId;
        Object obj = CacheHolder.getObjectCache().getObject(objectId);
        if (!(obj instanceof WebView)) {
            reportException();
            waiter.signal();
            return;
        }
        arguments.decodeArgs();
        if (arguments.args.length < 1) {
            reportException();
            waiter.signal();
            return;
        }
        String action = (String) arguments.args[0];
        if ("get".equals(action)) {
            if (arguments.args.length < 2 || picture == null) {
                reportException();
                waiter.signal();
                return;
            }
            // The slice index is the second argument; valid slices run from 0 to sliceCount - 1.
            int sliceIndex = (Integer) arguments.args[1];

            Bitmap bitmap = Bitmap.createBitmap(sliceWidth, sliceHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix pictureTranform = new Matrix();
            // Maps the picture band from sliceHeight*index to sliceHeight*(index+1) onto the
            // bitmap's origin, so drawing the whole picture leaves only that band visible; e.g.
            // slice 2 with height 128 shows rows 256 to 383.
            pictureTranform.setRectToRect(new RectF(0, sliceHeight * sliceIndex, sliceWidth, sliceHeight * (sliceIndex + 1)), new RectF(0, 0, sliceWidth, sliceHeight),
                        Matrix.ScaleToFit.START);
            canvas.setMatrix(pictureTranform);
            canvas.drawPicture(picture);
            // The picture is released once its last slice has been sent
            if (sliceIndex == (sliceCount - 1)) {
                picture = null;
            }
            ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytesWriter);
            bitmap.recycle();
            // Flag 0 is Base64.DEFAULT.
            String base64Data = Base64.encodeToString(bytesWriter.toByteArray(), 0);
            response.addResult(base64Data.toCharArray(), char[].class.getName());
            waiter.signal();
        } else if ("capture".equals(action)) {
            try {
                if (!capturePictureSync((WebView) obj)) {
                    reportException();
                    waiter.signal();
                    return;
                }
            } catch (Exception ex) {
                reportException();
                waiter.signal();
                return;
            }
            int pictureHeight = picture.getHeight();
            int pictureWidth = picture.getWidth();
            // An empty picture is answered with four zeros, which tells the client there are no
            // slices to fetch.
            if ((pictureWidth == 0) || (pictureHeight == 0)) {
                String reply = "0 0 0 0";
                response.addResult(reply.toCharArray(), char[].class.getName());
                waiter.signal();
                return;
            }
            sliceWidth = pictureWidth;
            // Example: width 1024 gives 512*1024/1024 = 512 rows per slice. A height of 1300 then
            // gives 2 full slices with a remainder of 276, so sliceCount is 3.
            sliceHeight = MAX_SLICE_BYTES / sliceWidth;
            int rest = pictureHeight % sliceHeight;
            sliceCount = (pictureHeight / sliceHeight) + ((rest == 0) ? 0 : 1);
            // The four space-separated numbers let the client request slices 0 to sliceCount - 1
            // with "get".
            String reply = String.format("%d %d %d %d", pictureWidth, pictureHeight, sliceCount, sliceHeight);
            response.addResult(reply.toCharArray(), char[].class.getName());
            waiter.signal();
        } else {
            reportException();
            waiter.signal();
        }
    }
}
