/*
 * Lists a workout's split times. onCreate uses the workout held by WorkoutManager if there is one;
 * otherwise it loads the workout by the "workout_id" intent extra in the background and fills the
 * list once the load finishes. If neither a workout nor an id is present, the list stays empty.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.SplitTimeAdapter;
import com.calralix.app.exception.AuthServerException;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;

import roboguice.inject.InjectView;

public class SplitTimeActivity extends SlidingPanelActivity implements android.view.View.OnClickListener {
	@InjectView(R.id.lvSplitTime)
	ListView mListView;
	private Workout mWorkout;
	private String mWorkoutId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_time);
		setTitle(R.string.splittid);
		
		mWorkout = WorkoutManager.getCurrentWorkout();
		mWorkoutId = getIntent().getStringExtra("workout_id");
        if (mWorkout != null) {
        	SplitTimeAdapter splitTimeAdapter = new SplitTimeAdapter(this,mWorkout.convertCoordinates());
        	mListView.setAdapter(splitTimeAdapter);
        } else if (mWorkoutId != null) {
        	//get Workout by ID
        	getWorkOutById(mWorkoutId);
        }
	}
	
	/**
	 * The background step assigns mWorkout and parses mWorkoutId, not the argument; the only
	 * caller passes that same value. The adapter is then built on the UI thread in onPostExecute.
	 */
	private void getWorkOutById(String workoutId){
		
		NetworkAsyncTask<Boolean> task = new NetworkAsyncTask<Boolean>(this) {
			@Override
			public Boolean runInBackground() throws Exception {
				mWorkout = ApiQuery.Workout.getWorkout(Integer.parseInt(mWorkoutId));
				return false;
			}
			
			@Override
			public void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// show the split times of the loaded workout
				if (mWorkout != null) {
					SplitTimeAdapter splitTimeAdapter = new SplitTimeAdapter(SplitTimeActivity.this, mWorkout.convertCoordinates());
					mListView.setAdapter(splitTimeAdapter);
				}
			}
			
			@Override
			public void onException(Exception e) {
				super.onException(e);
				// Authentication server errors get a generic technical-error alert; every other
				// exception goes to DialogUtil.exception.
				if (e instanceof AuthServerException) {
					DialogUtil.alert(SplitTimeActivity.this, R.string.error, R.string.technical_error, null);
				} else {
					DialogUtil.exception(SplitTimeActivity.this, e);
				}
			}
		};

		ConcurrentManager.execute(task);
		
	}
	
	/**
	 * onCreate assigns mWorkoutId from the intent, which replaces any value set here before
	 * onCreate runs.
	 */
	public void setWorkoutId(String id) {
		mWorkoutId = id;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Goes through the base onBackPressed, so an open menu is closed first instead of
			// leaving the screen.
			case R.id.tvBack:
				onBackPressed();
				break;
		}
	}
}
