/*
 * Shows totals across all activity groups of a workout summary that arrives as a JSON string in
 * the "workout_summary" extra. onCreate reads the extra, and setUpSummary parses it into a
 * WorkoutSummary, adds up distance and duration over the groups, and writes both sums to text
 * views. A missing or empty extra leaves the views as the layout defines them.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.model.WorkoutSummary;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PersonalSummaryActivity extends SlidingPanelActivity {
	private String mWorkoutSummary;
	/**
	 * Running sums built by setUpSummary: distance in km and time in seconds.
	 */
	private double mSumDistance;
	private int mSumTime;

	@InjectView(R.id.tvPersonalSummarysTilbake)
	TextView mBack;

	@InjectView(R.id.tvPersonalSummaryDistance)
	TextView mDistance;
	@InjectView(R.id.tvPersonalSummaryTimer)
	TextView mTimerTrent;
	@InjectView(R.id.tvPersonalSummaryProgress)
	TextView mProgress;
	@InjectView(R.id.tvPersonalSummaryIdealProgress)
	TextView mIdealProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_summary);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		mWorkoutSummary = getIntent().getStringExtra("workout_summary");

		setUpSummary();
	}

	public void setUpSummary() {
		// A null or empty extra means there is nothing to show, so parsing is skipped.
		if (mWorkoutSummary == null || mWorkoutSummary.equals("")) {
			return;

		}

		// A malformed JSON string or any other exception is only printed, and any view not yet set
		// keeps its layout text.
		try {

			WorkoutSummary workoutSummary = new WorkoutSummary(new JSONObject(mWorkoutSummary));

			for (int i = 0; i < workoutSummary.getActGroups().size(); i++) {

				mSumDistance += workoutSummary.getActGroups().get(i).getTotalDistanceInKm();

				mSumTime += workoutSummary.getActGroups().get(i).getTotalDurInSecs();

			}

			// The cast truncates toward zero, so 12.9 km shows as 12.
			mDistance.setText(String.valueOf((int) mSumDistance));

			// Time is shown as a raw count of seconds, for example 5400.
			mTimerTrent.setText(String.valueOf(mSumTime));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
