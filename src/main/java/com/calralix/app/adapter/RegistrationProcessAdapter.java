/*
 * Serves wizard pages to a view pager straight from a fragment list, by position.
 */
package com.calralix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the wizard after registration; empty until setFragments.
 */
public class RegistrationProcessAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public RegistrationProcessAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // The list is taken by reference, not copied. After a swap, the pager sees the new count
        // only once notifyDataSetChanged is called.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
