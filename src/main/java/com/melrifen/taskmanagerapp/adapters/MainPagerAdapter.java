/*
 * Supplies a fixed number of pages to a ViewPager, each a new ServerDetailFragment told its index.
 * A SparseArray keyed by position tracks the fragments that are currently attached, so callers can
 * reach a live page through getFragment.
 */
package com.melrifen.taskmanagerapp.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.melrifen.taskmanagerapp.ServerDetailFragment;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;

    /**
     * Holds only the fragments added through instantiateItem and not yet removed by destroyItem.
     */
    private SparseArray fragments;

    public MainPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.fragments = new SparseArray();
        this.pageCount = pageCount;
    }

    /**
     * Returns null for a position that was never instantiated or has been destroyed.
     */
    public Fragment getFragment(int position) {
        return ((Fragment) fragments.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class tears the fragment down, so the map never
        // hands out a destroyed page.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The page index goes in under the key "position", and the new fragment reads it from its
        // arguments.
        args.putInt("position", position);

        Fragment f = new ServerDetailFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state instead of calling
        // getItem, so recording it here covers both new and restored pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        fragments.put(position, fragment);

        return fragment;
    }

}
