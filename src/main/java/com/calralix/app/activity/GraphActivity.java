package com.calralix.app.activity;

import android.os.Bundle;

import com.tv2.sprottracker.R;

/**
 * Graphs of the current workout (WorkoutManager): the layout holds GraphFragment (fGraphFragment).
 */
public class GraphActivity extends SlidingPanelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GraphFragment is created when the layout is inflated, so no fragment transaction is
        // needed here.
        setContentView(R.layout.activity_graph);
        setTitle(R.string.graph);
    }
}
