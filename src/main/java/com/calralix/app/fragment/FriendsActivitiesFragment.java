/*
 * Lists friends' workouts and opens a read-only workout summary when one is tapped. The host must
 * call setFriendList and setWorkoutPairs before onActivityCreated. The list only gets its adapter
 * and click handler when there is at least one friend and the pairs are non-null; otherwise it
 * stays empty.
 */
package com.calralix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.WorkoutSummaryActivity;
import com.calralix.app.adapter.FriendActivitiesAdapter;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.User;
import com.calralix.app.model.UserWorkoutPair;

import java.util.List;

import roboguice.inject.InjectView;

public class FriendsActivitiesFragment extends BaseFragment {

	@InjectView(R.id.lvFriendsActivities)
	ListView mList;

	private FriendActivitiesAdapter mAdapter;

	private List<User> mFriends;
	private List<UserWorkoutPair> mWorkoutPairs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friends_activities, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new FriendActivitiesAdapter(getActivity());

		// Data supplied after this point is never shown, because this check runs only once.
		if(mFriends != null && mFriends.size() != 0 && mWorkoutPairs != null){
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The row position indexes mWorkoutPairs, so the adapter rows must follow that
					// list's order.
					WorkoutManager.setCurrentWorkout(mWorkoutPairs.get(position).getWorkout());
					Intent workoutSummaryIntent = new Intent(getActivity(), WorkoutSummaryActivity.class);
					// The summary screen reads the workout back from WorkoutManager rather than
					// from the intent.
					workoutSummaryIntent.putExtra("mode", WorkoutSummaryActivity.MODE_READ);
					FriendsActivitiesFragment.this.startActivity(workoutSummaryIntent);
				}
			});
			mAdapter.setFriendWorkouts(mFriends);
			mAdapter.setFriendsWorkoutsPairs(mWorkoutPairs);
			mList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only stores the list, with no refresh; it must be called before onActivityCreated.
	 */
	public void setFriendList(List<User> friends) {
		mFriends = friends;
	}

	public void setWorkoutPairs(List<UserWorkoutPair> workoutPairs) {
		mWorkoutPairs = workoutPairs;
	}

}
