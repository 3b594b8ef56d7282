/*
 * Serves pager pages straight from a list given by the caller, one page per element.
 */
package com.lanridex.consumer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of page fragments, in list order.
 */
public class IntroAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference; position i returns element i, and the count follows the list's size.
     */
    private final List<Fragment> fragments;

    public IntroAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list makes List.get throw.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
