package com.lanridex.consumer.activities;

import android.support.v7.app.AppCompatActivity;

import com.lanridex.consumer.R;
import com.lanridex.consumer.util.ImageCache;
import com.lanridex.consumer.util.ImageFetcher;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the screens that get server replies: while resumed, the screen is registered on the
 * event bus (when it has @Subscribe methods), so responses reach it. Also tints the status bar and
 * lends a shared image fetcher.
 */
public class DataActivity extends AppCompatActivity {

    private static final String IMAGE_CACHE_DIR = "images";

    private ImageFetcher mImageFetcher;

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSubscriberMethods(getClass()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Colours the status bar with colorPrimaryDark; call after setContentView.
     */
    public void setupTintManager() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Image fetcher for restaurant pictures, created on first use.
     */
    public ImageFetcher getmImageFetcher() {
        if (mImageFetcher == null) {
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(.25f);
            mImageFetcher = new ImageFetcher(this, 450, 250);
            mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
            mImageFetcher.setLoadingImage(R.drawable.img_restaurant_loading);
            mImageFetcher.setImageFadeIn(false);
        }
        return mImageFetcher;
    }

    /**
     * EventBus refuses to register an object whose class has no @Subscribe method.
     */
    private static boolean hasSubscriberMethods(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
