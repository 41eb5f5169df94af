/*
 * Hosts the fitness-age calculator fragment for the current user and places it into the frame when
 * the screen is created.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tv2.sprottracker.R;
import com.calralix.app.fragment.CalculateFitnessAgeFragmentWithMenu;

/**
 * Fitness-age test from the menu (premium). The fragment runs in separate mode, so calculating
 * opens CalculateResultsActivity.
 */
public class CalculateAgeActivity extends SlidingPanelActivity {

    private CalculateFitnessAgeFragmentWithMenu mCalculateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_age);
        setTitle(R.string.menu_your_physical_age);

        mCalculateFragment = new CalculateFitnessAgeFragmentWithMenu();
        // The user is handed over before the transaction is committed, so the fragment already has
        // it when it is attached.
        mCalculateFragment.setUser(getUser());
        mCalculateFragment.setSeparate(true);
        // A new fragment is put in with replace on every onCreate, including after a configuration
        // change, so any fragment the manager restored into the frame is swapped out.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flCalculateAge, mCalculateFragment);
        transaction.commit();
    }
}
