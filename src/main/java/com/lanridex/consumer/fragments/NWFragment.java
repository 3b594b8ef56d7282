package com.lanridex.consumer.fragments;

import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the screens' fragments: while resumed, the fragment is registered on the event bus, so
 * server replies reach it. Every subclass has @Subscribe methods, which EventBus requires.
 */
public class NWFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
