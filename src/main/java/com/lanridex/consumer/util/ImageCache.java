package com.lanridex.consumer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory bitmap cache keyed by URL. One cache is kept per name for the life of the process, so
 * screens that use the same name share their bitmaps and keep them across configuration changes.
 */
public class ImageCache {

    private static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();

    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageCache(ImageCacheParams cacheParams) {
        mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are counted in kilobytes, as memCacheSize is.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * Returns the cache for params.uniqueName, creating it on first use.
     */
    public static synchronized ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
        ImageCache cache = caches.get(cacheParams.uniqueName);
        if (cache == null) {
            cache = new ImageCache(cacheParams);
            caches.put(cacheParams.uniqueName, cache);
        }
        return cache;
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }
        mMemoryCache.put(data, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return data == null ? null : mMemoryCache.get(data);
    }

    /**
     * Settings of a cache: its name and the share of the app's memory it may use.
     */
    public static class ImageCacheParams {
        /** Default memory cache size in kilobytes. */
        private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

        public String uniqueName;
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /**
         * Sets the memory cache size to a share of the maximum heap, e.g. 0.25f for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
