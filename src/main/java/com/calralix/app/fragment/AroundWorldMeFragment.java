/*
 * Shows two tappable labels. The medals label fetches the user's workout summary on a background
 * task, then opens the personal summary screen with the summary as a string extra. The continent
 * map label opens the map screen directly. The labels are injected by RoboGuice, so their
 * listeners are attached in onActivityCreated, after the view exists.
 */
package com.calralix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.AroundWorldContinentMapActivity;
import com.calralix.app.activity.PersonalSummaryActivity;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;

import roboguice.inject.InjectView;

public class AroundWorldMeFragment extends BaseFragment {
	
	@InjectView(R.id.tvAroundWorldMedals)
	TextView mMedals;
	
	@InjectView(R.id.tvAroundWorldContinMap)
	TextView mContinentMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent, so the container does not supply layout parameters for the
		// root view.
		return inflater.inflate(R.layout.fragment_around_world_me, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMedals.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// PersonalSummaryActivity shows the summary handed on in its "workout_summary" extra.
				ConcurrentManager.execute(new NetworkAsyncTask<String>(getActivity()) {
					@Override
					public String runInBackground() throws Exception {
						// Runs off the calling thread, so the network call does not block the
						// click handler.
						return ApiQuery.Workout.getWorkoutSummary().getWorkoutString();
					}

					@Override
					public void onPostExecute(String summary) {
						super.onPostExecute(summary);
						// The summary screen is started only after the fetch has returned its
						// string, never before.
						Intent intent = new Intent(getActivity(), PersonalSummaryActivity.class);
						intent.putExtra("workout_summary", summary);
						startActivity(intent);
					}
				});
			}
		});
		mContinentMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AroundWorldContinentMapActivity.class);
				startActivity(intent);
			}
		});
	}
	

}
