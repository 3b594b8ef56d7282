/*
 * Turns the data that ImageWorker passes into a bitmap on a worker thread. It downloads the whole
 * image into memory, reads only its dimensions, picks a power-of-two sample size against the width
 * and height fixed at construction, and then decodes again at that reduced size. Any failure ends
 * in null, and ImageWorker then shows no image.
 */
package com.lanridex.consumer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images from http(s) URLs and scales them down to about the requested size.
 */
public class ImageFetcher extends ImageWorker {
    private static final String TAG = "ImageFetcher";

    private final int mImageWidth;
    private final int mImageHeight;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // String.valueOf turns null data into the text "null", which fails as a URL; that error is
        // caught and leads to null here.
        byte[] bytes = download(String.valueOf(data));
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills outWidth and outHeight without allocating pixels. Bytes that cannot be
        // decoded leave both at -1, which gives a sample size of 1 and a null second decode.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateInSampleSize(options, mImageWidth, mImageHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static byte[] download(String urlString) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            InputStream in = urlConnection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException | ClassCastException e) {
            Log.e(TAG, "Error in downloadBitmap - " + e);
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;
            // Example: 2000x1500 against 300x300 gives halves of 1000 and 750. The loop doubles to
            // 2, then to 4, and stops when 750/4 = 187 is not above 300, so the decode comes out
            // at about 500x375.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
