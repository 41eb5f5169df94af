/*
 * Adds a friend-request badge and a drop-down popup of requests to the sliding panel screen. The
 * base class calls getRightMenu while it builds the content view, which creates the badge;
 * loadFriendRequests then fetches incoming and sent requests and fills mFriendRequestsUsers,
 * mFriendPending and mFriendRequestAll. Tapping the badge icon opens showFriendRequestDialog,
 * whose accept, reject and delete actions call the API and then shrink those counts through
 * updateFriendsRequestsNum and removeUserFromList. onCreate must create mFriendAdapter before the
 * popup can be shown.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.FriendInvitesAdapter;
import com.calralix.app.model.User;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.BaseAsyncTask;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.Logger;
import com.calralix.app.view.FriendsViewHolder;

import java.util.List;

public abstract class SocialSlidingPanelActivity extends SlidingPanelActivity implements android.view.View.OnClickListener {
	private TextView mFriendRequestNum;
	private PopupWindow mFriendsDialog;
	private FriendInvitesAdapter mFriendAdapter;
	/**
	 * Total of incoming plus sent requests, shown on the badge; it stays 0 until a load finishes,
	 * so the popup cannot open before then.
	 */
	private int mFriendRequestAll;
	/**
	 * Number of incoming invites, which sit at the front of mFriendRequestsUsers.
	 */
	private int mFriendPending;
	private List<User> mFriendRequestsUsers;
	
	/**
	 * Runs after each handled request. When the total reaches 0, the badge is hidden and the popup
	 * is closed and dropped, so the next showFriendRequestDialog builds a fresh one.
	 */
	public void updateFriendsRequestsNum() {
		mFriendRequestAll--;
		
		if (mFriendRequestAll > 0) {
			mFriendRequestNum.setText(String.valueOf(mFriendRequestAll));
		} else {
			mFriendRequestNum.setVisibility(View.GONE);
			if (mFriendsDialog != null && mFriendsDialog.isShowing()) {
				mFriendsDialog.dismiss();
				mFriendsDialog = null;
			}
		}
	}
	
	/**
	 * The adapter's count is set to mFriendPending - 1, the index of the last incoming invite, so
	 * a position at or below it counts as an incoming invite and lowers both counts. With 3
	 * invites the count is 2, and removing position 1 leaves count 1 and mFriendPending 2.
	 */
	public void removeUserFromList(int position) {
		int countFriendRequests = mFriendAdapter.getCountFriendRequests();
		
		if (countFriendRequests >= position) {
			mFriendAdapter.setCountFriendRequests((countFriendRequests -1));
			mFriendPending--;
		}
		
		mFriendRequestsUsers.remove(position);
		mFriendAdapter.notifyDataSetChanged();
	}

	@Override
	public View getRightMenu() {
		// Called by the base class while the content view is built, before onCreate returns.
		// mFriendRequestNum therefore exists before loadFriendRequests can run.
		View menuView = getLayoutInflater().inflate(R.layout.partial_menu_training, null);
		
		mFriendRequestNum = (TextView)menuView.findViewById(R.id.tvFriendRequestNum);
		// hide requests number initially
		mFriendRequestNum.setVisibility(View.GONE);
		
		return menuView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFriendAdapter = new FriendInvitesAdapter(this);
	}
	
	public void showFriendRequestDialog(View dropdownAnchor) {
		// inflate the dialog layout
		View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_friends_requests, null);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The popup is capped at half the screen height, for example 960 pixels on a 1920-pixel
		// screen.
		int maxHeight = (dm.heightPixels * 50) / 100;	
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
		dialogLayout.setLayoutParams(params);
		
		ListView friendsList = (ListView)dialogLayout.findViewById(R.id.lvFriendRequestsList);
		mFriendAdapter.setData(mFriendRequestsUsers);
		// Tells the adapter which rows are incoming invites: indices 0 through mFriendPending - 1.
		mFriendAdapter.setCountFriendRequests(mFriendPending - 1);
		// Each of the accept, reject and delete actions runs its API call in the background and
		// only then updates the counts and removes the row on the UI thread.
		mFriendAdapter.setOnAction(new FriendInvitesAdapter.OnAction() {
			
			@Override
			public void onReject(final FriendsViewHolder holder) {
				NetworkAsyncTask<Boolean> task = new NetworkAsyncTask<Boolean>(SocialSlidingPanelActivity.this) {
					
					@Override
					public Boolean runInBackground() throws Exception {
						ApiQuery.Social.rejectFriendRequest(String.valueOf(holder.user.getId()));
						return false;
					}
					
					@Override
					public void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						updateFriendsRequestsNum();
			        	removeUserFromList(holder.listPosition);					
					}
				};
		       
		        ConcurrentManager.execute(task);
			}
			
			@Override
			public void onDeleteRequest(final FriendsViewHolder holder) {
				NetworkAsyncTask<Boolean> task = new NetworkAsyncTask<Boolean>(SocialSlidingPanelActivity.this) {
					@Override
					public Boolean runInBackground() throws Exception {
						ApiQuery.Social.deleteFriendRequest(String.valueOf(holder.user.getId()));
						return false;
					}
					
					@Override
					public void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						updateFriendsRequestsNum();
			        	removeUserFromList(holder.listPosition);					
					}
				};
				
				ConcurrentManager.execute(task);
			}
			
			@Override
			public void onAccept(final FriendsViewHolder holder) {
		        NetworkAsyncTask<Boolean> task = new NetworkAsyncTask<Boolean>(SocialSlidingPanelActivity.this) {
					@Override
					public Boolean runInBackground() throws Exception {
						ApiQuery.Social.acceptFriendRequest(String.valueOf(holder.user.getId()));
						return false;
					}
					
					@Override
					public void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						updateFriendsRequestsNum();
			        	removeUserFromList(holder.listPosition);
					}
				};
				
				ConcurrentManager.execute(task);
			}

			@Override
			public void onSeeProfile(final FriendsViewHolder holder) {
				
				// The popup is closed before the profile opens; the empty background task only
				// delays the start until its post-execute step. The user is passed as a string
				// extra under "friend".
				mFriendsDialog.dismiss();
				
				NetworkAsyncTask<Boolean> task = new NetworkAsyncTask<Boolean>(SocialSlidingPanelActivity.this) {
					@Override
					public Boolean runInBackground() throws Exception {
						return false;
					}
					
					@Override
					public void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						Intent intent = new Intent(SocialSlidingPanelActivity.this, FriendProfileActivity.class);
					    intent.putExtra("friend", holder.user.userInString());
					    startActivity(intent);
					}
				};
				
				ConcurrentManager.execute(task);
				
			}
		});
		
		friendsList.setAdapter(mFriendAdapter);
		
		// The popup is built once and reused until updateFriendsRequestsNum drops it. All its
		// lists share mFriendAdapter, so the rows shown stay current.
		if (mFriendsDialog == null) {
			mFriendsDialog = new PopupWindow(dialogLayout, LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
			mFriendsDialog.setOutsideTouchable(true);
			mFriendsDialog.setTouchable(true);
			mFriendsDialog.setFocusable(true);
			
			// set a background so the popup reacts to outside touches
			mFriendsDialog.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// A second tap on the badge closes an open popup instead of opening it again.
		if (mFriendsDialog.isShowing()) {
			mFriendsDialog.dismiss();
		} else {
			View parent = (View) dropdownAnchor.getParent();
			final int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// The popup is pinned to the top-right corner and placed just below the anchor: its y
			// offset is the parent's top edge on screen plus the anchor's height.
			mFriendsDialog.showAtLocation(dropdownAnchor,
					Gravity.TOP | Gravity.RIGHT, 0, location[1] + dropdownAnchor.getHeight());
		}
	}	
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFriendRequest:
			// show friend requests dialog
			
			if (mFriendRequestAll > 0) {
				showFriendRequestDialog(v);
			}
			
			break;
		}
	}

	public void loadFriendRequests() {
		BaseAsyncTask<List<User>> task = new BaseAsyncTask<List<User>>() {
			int pending;
			
			@Override
			public List<User> runInBackground() throws Exception {
				// This runs on a background thread, so it fills its own list and count; the
				// fields that the UI thread reads are set in onPostExecute. Incoming invites are
				// added first, so they come before the sent requests in the list.
				List<User> users = ApiQuery.Social.getFriendRequestsAsInvited();
				// Example: 3 incoming and 2 sent requests give a list of 5, with pending 3.
				pending = users.size();
				List<User> tempUsers = ApiQuery.Social.getFriendRequestsAsInviter();
				
				if (tempUsers.size() != 0) {
					for(User user : tempUsers) {
						users.add(user);
					}
				}
				
				return users;
			}
			
			@Override
			public void onPostExecute(List<User> result) {
				
				// A null result leaves the badge, the counts and the list as they were.
				if (result != null) {
					Logger.i("Results " + result.size());
					
					mFriendRequestsUsers = result;
					mFriendPending = pending;
					mFriendRequestAll = result.size();
					
					mFriendRequestNum.setVisibility((result.size() > 0 ? View.VISIBLE : View.GONE));
					mFriendRequestNum.setText(String.valueOf(mFriendRequestAll));
				}
			}
		};
		
		ConcurrentManager.execute(task);
	}

}
