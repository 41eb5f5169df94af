package com.calralix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.FriendProfileActivity;
import com.calralix.app.adapter.FriendListAdapter;
import com.calralix.app.model.User;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * The friends tab: the list set through setFriendList (which may be called from a background
 * thread, so it is only bound when the view is created); a tap opens the friend's profile.
 */
public class FriendsListFragment extends BaseFragment {

	@InjectView(R.id.lvFriendsList)
	ListView mList;

	private List<User> mFriends;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friends_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The click listener reads this captured list, the same one the adapter shows. A list set
		// later therefore cannot shift the positions it indexes into.
		final List<User> friends = mFriends;
		FriendListAdapter adapter = new FriendListAdapter(getActivity());
		adapter.setFriendList(friends);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
				intent.putExtra("friend", friends.get(position).userInString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Only takes effect when the activity is created next, because the list is bound there and
	 * nowhere else.
	 */
	public void setFriendList(List<User> friends) {
		mFriends = friends;
	}

}
