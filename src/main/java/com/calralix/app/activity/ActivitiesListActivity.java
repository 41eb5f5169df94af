/*
 * Shows one of two lists, chosen by an intent extra: personal records built from the cached
 * workout summary, or a month's workouts parsed from a JSON string. In record mode, a delete
 * action resets the record on the server in the background. When that returns, it removes the
 * record from the cached summary and redraws the list. In month mode, a tap stores the chosen
 * workout as the current one in WorkoutManager, then opens the summary screen in advanced edit
 * mode.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.WorkoutMonthsAdapter;
import com.calralix.app.adapter.WorkoutRecordsAdapter;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.managers.WorkoutSummaryManager;
import com.calralix.app.model.ActivityGroupRecord;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.Logger;

import org.json.JSONArray;

import roboguice.inject.InjectView;

/**
 * The user's own workouts from My page: with the extra "workout_mode" 0 the personal records of
 * the cached WorkoutSummary (a swipe resets one), otherwise this month's workouts passed as the
 * JSON array extra "workout" (a tap opens the summary for editing, as the calendar does).
 */
public class ActivitiesListActivity extends SlidingPanelActivity implements View.OnClickListener {

    public static final int MODE_RECORDS = 0;

    @InjectView(R.id.lvActivitiesList)
    ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_list);
        setTitle(R.string.activitet);

        // A missing extra yields -1, which is not MODE_RECORDS, so the month list is the default.
        if (getIntent().getIntExtra("workout_mode", -1) == MODE_RECORDS) {
            setUpRecords();
        } else {
            setUpMonth(getIntent().getStringExtra("workout"));
        }
    }

    private void setUpRecords() {
        // Final so the delete callback can redraw this same adapter after the reset.
        final WorkoutRecordsAdapter adapter = new WorkoutRecordsAdapter(this);
        adapter.setUser(getUser());
        adapter.setSummary(WorkoutSummaryManager.getData());
        adapter.setOnAction(new WorkoutRecordsAdapter.OnAction() {
            @Override
            public void onDelete(final ActivityGroupRecord record) {
                // A null record means there is nothing to reset, so no request is sent.
                if (record == null) {
                    return;
                }
                ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(ActivitiesListActivity.this) {
                    @Override
                    public Boolean runInBackground() throws Exception {
                        return ApiQuery.Workout.resetWorkout(record);
                    }

                    @Override
                    public void onPostExecute(Boolean result) {
                        // Runs once the background reset has returned; the local removal does not
                        // look at the Boolean result.
                        super.onPostExecute(result);
                        WorkoutSummaryManager.removeGroupRecord(record);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mList.setAdapter(adapter);
    }

    private void setUpMonth(String workoutString) {
        // With no JSON extra, no adapter is set and the list stays empty.
        if (workoutString == null) {
            return;
        }
        try {
            // Final so the click listener can use the tapped position as an index into this list's
            // workouts.
            final WorkoutList list = new WorkoutList(new JSONArray(workoutString));
            WorkoutMonthsAdapter adapter = new WorkoutMonthsAdapter(this);
            adapter.setUser(getUser());
            adapter.setWorkoutList(list);
            mList.setAdapter(adapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The current workout is set before the next screen is started, so it is
                    // already in place when that screen is created.
                    WorkoutManager.setCurrentWorkout(list.getWorkouts().get(position));
                    Intent intent = new Intent(ActivitiesListActivity.this, WorkoutSummaryActivity.class);
                    intent.putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_ADV);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Malformed JSON or any other failure here is only logged, which can leave the screen
            // without a working list.
            Logger.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTilbake:
                // The back label behaves like the system back button.
                onBackPressed();
                break;
        }
    }
}
