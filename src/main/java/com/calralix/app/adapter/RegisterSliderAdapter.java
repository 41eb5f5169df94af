package com.calralix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the subscribe slider, one fragment each.
 */
public class RegisterSliderAdapter extends RegistrationProcessAdapter {

    public RegisterSliderAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept, not copied, so later changes to it change the pages.
        setFragments(fragments);
    }
}
