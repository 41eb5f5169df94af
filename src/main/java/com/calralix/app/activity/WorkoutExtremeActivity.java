/*
 * Shows a workout menu screen with a right-side training menu. Its buttons open either the live
 * workout screen or the route screen.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tv2.sprottracker.R;

public class WorkoutExtremeActivity extends SlidingPanelActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_extreme);

    }

    @Override
    public View getRightMenu() {
        return getLayoutInflater().inflate(R.layout.partial_menu_training, null);
    }

    @Override
    public boolean isShowLogoLabel() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each button opens a new screen with an Intent; the map is the workout's route screen.
        switch (v.getId()) {
            case R.id.tvChangeMode:
                startActivity(new Intent(this, WorkoutActivity.class));
                break;
            case R.id.btMap:
                startActivity(new Intent(this, WorkoutRouteActivity.class));
                break;
        }
    }
}
