package com.lanridex.consumer.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.LruCache;

import com.lanridex.consumer.application.NWApplication;
import com.lanridex.consumer.views.AsynchronousImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoader implements ComponentCallbacks2 {
    private static final TCLruCache cache;

    static {
        int intMaxMemoryForCurrentApp = ((ActivityManager) NWApplication.getAppContext().getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass();
        // Cache budget in kilobytes, one eighth of the app's memory class. For example, a 64 MB
        // class gives 1024 * 64 / 8 = 8192 KB.
        int cacheSize = (1024 * intMaxMemoryForCurrentApp) / 8;

        cache = new TCLruCache(cacheSize);

        // ComponentCallbacks2 must also be registered with some Android component to get memory trim events.
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onTrimMemory(int level) {
        // MODERATE and above clears the cache. From BACKGROUND up to MODERATE it keeps half, so
        // 6000 KB in use trims to 3000 KB.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            cache.evictAll();
        } else  if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            cache.trimToSize(cache.size() / 2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Load an image into the views.  Asynchronously pull from a cache or the network as necessary.
     *
     * @param percentCropImage When non-null and non-zero, the top and bottom eighth of the image are cropped off
     * @param url The str_url access point of the image
     * @param loadingImageResource (Optional) While the load is happening show this image.
     * @param imageViews On a successful (or cached) download apply the image to these views.
     */
    public static void loadImage(final Double percentCropImage, String url, Integer loadingImageResource, AsynchronousImageView ... imageViews) {
        if (imageViews == null) {
            return;
        }

        // First, check if the image is cached
        //  If so - set it, and set the loading url on each view to this URL.
        // If not kick off an asyncTask to get the image from the network and then set it when the download completes.
        //  Also - set the loading URL to this URL
        Bitmap cachedBitmap = null;
        // A null or empty url skips the cache, and the download below then returns null, so the
        // views keep only the loading image.
        if (url != null && url.length() > 0) {
            cachedBitmap = cache.get(url);
        }

        if (cachedBitmap != null) {
            for (AsynchronousImageView imageView : imageViews) {
                imageView.setLoadingURL(url);
                // Any non-null, non-zero value crops the same fixed eighths; its magnitude is not
                // used. The cache holds the uncropped bitmap, so cropping repeats on every hit.
                if (percentCropImage != null && !percentCropImage.equals(0d)) {
                    imageView.setImageBitmap(cropBitmap(cachedBitmap));
                } else {
                    imageView.setImageBitmap(cachedBitmap);
                }
            }
        } else {
            // Show the loading image while the load goes
            for (AsynchronousImageView imageView : imageViews) {
                imageView.setLoadingURL(url);
                if (loadingImageResource != null) {
                    if (percentCropImage != null && !percentCropImage.equals(0d)) {
                        // create bitmap from resource
                        Bitmap spaceShip = BitmapFactory.decodeResource(NWApplication.getAppContext().getResources() ,loadingImageResource);
                        imageView.setImageBitmap( cropBitmap(spaceShip));
                    } else {
                        imageView.setImageResource(loadingImageResource);
                    }
                }
            }

            new AsyncTask<ImageDownloadData, Void, Bitmap>() {
                ImageDownloadData downloadInfo;

                @Override
                protected Bitmap doInBackground(ImageDownloadData... params) {
                    // Kept in a field because onPostExecute needs the url and the views; AsyncTask
                    // runs onPostExecute on the main thread after doInBackground.
                    downloadInfo = params[0];
                    if (downloadInfo != null && downloadInfo.url != null && downloadInfo.url.length() > 0) {
                        try {
                            URL actualUrl = new URL(downloadInfo.url);
                            URLConnection actualUrlConnection = actualUrl.openConnection();
                            // Lets the connection use an installed HTTP response cache.
                            actualUrlConnection.setUseCaches(true);
                            InputStream responseStream = (InputStream) actualUrlConnection.getContent();
                            Bitmap responseBitmap;
                            try {
                                responseBitmap = BitmapFactory.decodeStream(responseStream);
                            } finally {
                                responseStream.close();
                            }

                            if (responseBitmap != null) {
                                return responseBitmap;
                            }
                        } catch (Exception e) {
                            LogHelper.logInfo("ImageLoader", "Image download failed: " + e);
                        }
                    }
                    return null;
                }

                    @Override
                    protected void onPostExecute(Bitmap response) {
                        if (response != null)  {
                            // Cached before cropping, so callers with and without cropping share
                            // one entry.
                            cache.put(downloadInfo.url, response);
                            if (downloadInfo.imageViews != null) {
                                if (percentCropImage != null && !percentCropImage.equals(0d)) {
                                    for (AsynchronousImageView imageView : downloadInfo.imageViews) {
                                        imageView.setImageBitmap( cropBitmap(response), downloadInfo.url);
                                    }
                                } else {
                                    for (AsynchronousImageView imageView : downloadInfo.imageViews) {
                                        imageView.setImageBitmap(response, downloadInfo.url);
                                    }
                                }
                            }
                        }
                }
            }.execute(new ImageDownloadData(imageViews, url));
        }
    }

    /**
     * Load an image into the views.  Asynchronously pull from a cache or the network as necessary.
     *
     * @param imageView The view to manipulate with the image
     * @param url The str_url access point of the image
     * @param loadingImageResource (Optional) While the load is happening show this image.
     */
    public static void loadImage(Double percentCropImage, AsynchronousImageView imageView, String url, Integer loadingImageResource) {
        ImageLoader.loadImage(percentCropImage, url, loadingImageResource, imageView);
    }

    public static void loadImage(AsynchronousImageView imageView, String url, Integer loadingImageResource) {
        ImageLoader.loadImage(null, url, loadingImageResource, imageView);
    }

    private static class TCLruCache extends LruCache<String, Bitmap> {
        public TCLruCache(int maxSize) {
            super(maxSize);
        }

        // Size in kilobytes, matching the cache size limit
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Must be in kilobytes to match maxSize; bitmaps under 1 KB count as zero.
            return value.getByteCount() / 1024;
        }
    }

    private static class ImageDownloadData {
        final AsynchronousImageView[] imageViews;
        final String url;

        /**
         * Create a set of relevant data for an image download
         * @param imageViews The image views to manipulate
         * @param url The str_url of the image
         */
        public ImageDownloadData(AsynchronousImageView[] imageViews, String url) {
            this.imageViews = imageViews;
            this.url = url;
        }
    }
    // crop a bitmap and return cropped bitmap
    private static Bitmap cropBitmap(Bitmap bitmap){

        // crop a bitmap, skip the top eighth and keep the middle 6/8 of the picture
        int startHeightInPixels = bitmap.getHeight() / 8 , heightInPixels = bitmap.getHeight() - (bitmap.getHeight()*2) /8;
        LogHelper.logInfo("bitmap", "start: " + startHeightInPixels + " height: " + heightInPixels);

        Bitmap croppedBitmap =  Bitmap.createBitmap(bitmap, 0, startHeightInPixels, bitmap.getWidth(), heightInPixels);

        return croppedBitmap;
    }
}
