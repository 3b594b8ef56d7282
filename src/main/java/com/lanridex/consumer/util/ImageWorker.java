package com.lanridex.consumer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.lanridex.consumer.views.AsynchronousImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads bitmaps off the UI thread into ImageViews, through an optional memory cache. Subclasses
 * say how a bitmap is produced from the data (processBitmap). A view shows only the bitmap of the
 * last data it was asked to load.
 */
public abstract class ImageWorker {
    private static final int FADE_IN_TIME = 200;
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageWorker");
            t.setDaemon(true);
            return t;
        }
    });

    private ImageCache mImageCache;
    private int mLoadingImage;
    private boolean mFadeInBitmap = true;
    private boolean mExitTasksEarly = false;
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Resources mResources;

    protected ImageWorker(Context context) {
        mResources = context.getResources();
    }

    /**
     * Reports whether a requested image was shown.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(boolean success);
    }

    public void loadImage(Object data, ImageView imageView) {
        loadImage(data, imageView, null);
    }

    /**
     * Shows the cached bitmap at once, or the loading image while the bitmap is fetched in the
     * background. The listener (may be null) hears whether the bitmap was shown.
     */
    public void loadImage(Object data, final ImageView imageView, final OnImageLoadedListener listener) {
        if (data == null) {
            synchronized (pending) {
                pending.remove(imageView);
            }
            return;
        }
        final String key = String.valueOf(data);
        if (imageView instanceof AsynchronousImageView) {
            ((AsynchronousImageView) imageView).setLoadingURL(key);
        }
        synchronized (pending) {
            pending.put(imageView, key);
        }

        Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onImageLoaded(true);
            }
            return;
        }

        if (mLoadingImage != 0) {
            imageView.setImageResource(mLoadingImage);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                Bitmap bitmap = null;
                if (!mExitTasksEarly) {
                    bitmap = processBitmap(key);
                }
                if (bitmap != null && mImageCache != null) {
                    mImageCache.addBitmapToCache(key, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean shown = false;
                        String current;
                        synchronized (pending) {
                            current = pending.get(imageView);
                        }
                        // A view reused for other data since this load started keeps the newer
                        // request's image.
                        if (result != null && !mExitTasksEarly && key.equals(current)) {
                            setImageBitmap(imageView, result, key);
                            shown = true;
                        }
                        if (listener != null) {
                            listener.onImageLoaded(shown);
                        }
                    }
                });
            }
        });
    }

    private void waitWhilePaused() {
        synchronized (mPauseWorkLock) {
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseWorkLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap, String key) {
        if (mFadeInBitmap) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT),
                    new BitmapDrawable(mResources, bitmap)});
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else if (imageView instanceof AsynchronousImageView) {
            ((AsynchronousImageView) imageView).setImageBitmap(bitmap, key);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Resource shown while a bitmap is being fetched.
     */
    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * While true, pending loads are dropped instead of shown (screen going away).
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Holds background loads back while true, e.g. during a list fling.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Produces the bitmap for data; runs on a background thread. Null when it cannot be had.
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * The cache lives in memory only, so there is nothing to write out.
     */
    public void flushCache() {
    }

    /**
     * Keeps the bitmaps for the next screen that uses the same cache name.
     */
    public void closeCache() {
    }
}
