/*
 * Shows the workout that WorkoutManager holds as current: its activity type name, a description
 * list and its date. If that workout has no activity type, it is given the first type from
 * ActivityTypeManager. The user can pick another type from a dialog built from the same list,
 * which changes the workout object in place, or can open WorkoutActivity with the workout's
 * activity id. newWorkout sends the workout to the server in the background through
 * savePlannedWorkout.
 */
package com.calralix.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.PlannedWorkoutDescriptionAdapter;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.ActivityType;
import com.calralix.app.model.ActivityTypeList;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.Logger;

import java.text.SimpleDateFormat;

import roboguice.inject.InjectView;

public class PlannedWorkout extends SlidingPanelActivity implements View.OnClickListener {
    @InjectView(R.id.lvWorkoutDescription)
    ListView mDescriptionList;
    @InjectView(R.id.tvPlannedActivityName)
    TextView mActivityName;
    @InjectView(R.id.tvPlannedDate)
    TextView mDate;

    /**
     * Labels for the type dialog, taken once in onCreate. Their order must match
     * ActivityTypeManager's list, because the chosen index is looked up there.
     */
    private String[] mActivityTypes;
    /**
     * Type changes made here go to the object that getCurrentWorkout returned.
     */
    private Workout mWorkout;
    /**
     * Formats the date as full month name, day and four-digit year in the default locale.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("MMMM d, yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planned_workout);
        setTitle(R.string.planlagt_okt);
        // A failure while loading the types or the workout is only logged, so the screen may be
        // left partly filled.
        try {
            mActivityTypes = ActivityTypeManager.getData().toStringArray();
            mWorkout = WorkoutManager.getCurrentWorkout();
            if (mWorkout.getActivityType() == null) {
                // A workout without a type gets the first known type, so getNameNor below has a
                // type to read.
                mWorkout.setActivityType(ActivityTypeManager.getData().getFirst());
            }
            mActivityName.setText(mWorkout.getActivityType().getNameNor());
            mDescriptionList.setAdapter(new PlannedWorkoutDescriptionAdapter(this, mWorkout));
            mDate.setText(mDateFormatter.format(mWorkout.getTime()));

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPlannedBack:
                // Calls the base class's back handling directly.
                super.onBackPressed();
                break;
            case R.id.ivPlannedChangeActivity:
                showTrainingType();
                break;
            case R.id.tvPlannedStart:
                Intent intent = new Intent(this, WorkoutActivity.class);
                intent.putExtra("activity_id", mWorkout.getActivityId());
                startActivity(intent);
                break;
        }
    }

    public void showTrainingType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activitet).setItems(mActivityTypes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityTypeList list = ActivityTypeManager.getData();

                // An index is used only if the current list reports having it, so a list that
                // changed after the labels were taken does not lead to an out-of-range read.
                if (list.has(which)) {
                    ActivityType type = list.getData().get(which);
                    mWorkout.setActivityType(type);
                    mActivityName.setText(type.getNameNor());
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void newWorkout() {
        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(this) {
            @Override
            public Boolean runInBackground() throws Exception {
                // The task returns false whatever the server replies, and no onPostExecute is
                // overridden to act on that result.
                ApiQuery.Workout.savePlannedWorkout(mWorkout);
                return false;
            }
        });
    }
}
