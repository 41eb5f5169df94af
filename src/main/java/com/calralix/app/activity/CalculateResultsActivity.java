/*
 * Hosts the fitness-age results fragment for the current user in its frame and creates the
 * fragment anew on each onCreate.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tv2.sprottracker.R;
import com.calralix.app.fragment.CalculatorResultsFragmentForMenu;

/**
 * Fitness-age results after a test from the menu, with retest and save.
 */
public class CalculateResultsActivity extends SlidingPanelActivity {

    private CalculatorResultsFragmentForMenu mResultsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_results_for_menu);
        setTitle(R.string.menu_your_physical_age);

        mResultsFragment = new CalculatorResultsFragmentForMenu();
        mResultsFragment.setUser(getUser());
        // replace swaps out any fragment the manager restored into the frame, so only this new
        // instance, which was given the user, is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flCalculatorResults, mResultsFragment);
        transaction.commit();
    }
}
