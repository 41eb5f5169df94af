/*
 * Hosts the program-choice fragment declared in its layout and switches that fragment to the BASE
 * view mode.
 */
package com.calralix.app.activity;

import android.os.Bundle;

import com.tv2.sprottracker.R;
import com.calralix.app.fragment.ChooseTrainingProgramFragment;

public class ChooseTrainingProgramActivity extends SlidingPanelActivity  {

    private ChooseTrainingProgramFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_training_program);

        setTitle(R.string.velg_treningsprogram);

        // The fragment can be found only after setContentView has inflated the layout that
        // declares it.
        mFragment = (ChooseTrainingProgramFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frChooseTrainingProgram);
        mFragment.setViewMode(ChooseTrainingProgramFragment.ViewMode.BASE);
    }

}
