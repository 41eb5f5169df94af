/*
 * Lists friends' workouts, one row for each UserWorkoutPair, joining each pair to its owner in the
 * friends list by id. getView looks up the User for the pair, then fills avatar, name, activity
 * name from ActivityTypeManager, distance, duration and date; a pair whose owner is missing gets a
 * blank freshly inflated row. Both the pair list and the friend list must be set before the list
 * draws, as getCount and getFriendById read them directly.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv2.sprottracker.R;
import com.calralix.app.SharedConstants;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.model.User;
import com.calralix.app.model.UserWorkoutPair;
import com.calralix.app.utils.DateUtils;

import java.util.List;

public class FriendActivitiesAdapter extends BaseAdapter {

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private Context mContext;
    private LayoutInflater mInflater;

    private List<User> mFriends;
    /**
     * Drives the row count and order; mFriends only supplies details for each row's owner.
     */
    private List<UserWorkoutPair> mFriendsWorkoutsPairs;

    public FriendActivitiesAdapter(Context ctx) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		// Reads the pair list without a null check, so setFriendsWorkoutsPairs must run first.
		return mFriendsWorkoutsPairs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
        
        
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView;
            if (convertView == null) {
            	rowView = (LinearLayout) mInflater.inflate(R.layout.partial_friend_activivity_row, null);
            } else {
            	rowView = convertView;
            }
            
           // If the owner is not found, a fresh empty row is returned, so no recycled view's
           // content shows.
           User friend = getFriendById(mFriendsWorkoutsPairs.get(position).getId());
           if (friend!=null) {
               
            	ImageView friendAvatar = (ImageView) rowView.findViewById(R.id.ivFriendsGroupsAva);
            	// Cleared before loading so a friend without an image does not keep a reused row's
            	// old avatar.
            	friendAvatar.setImageBitmap(null);
            	if (friend.hasImage()) {
            			mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH + friend.getImageUrl(), friendAvatar);
            	}

            	TextView friendName = (TextView) rowView.findViewById(R.id.tvFriendName);
            	friendName.setText(friend.generateFullname());
            	
            	
            	TextView activityName = (TextView) rowView.findViewById(R.id.tvFriendsActivityName);
            	// The activity name is set only when its type is known, and cleared otherwise, so a
            	// recycled row shows no name from an earlier row.
            	if ( ActivityTypeManager.getData() != null
            			&& ActivityTypeManager.getData().findById(mFriendsWorkoutsPairs.get(position)
            					.getWorkout().getActivityId())!= null) {
            		String name = ActivityTypeManager.getData().findById(mFriendsWorkoutsPairs.get(position)
            				.getWorkout().getActivityId()).getNameNor();
            		activityName.setText(name);
            	} else {
            		activityName.setText("");
            	}
                
            	TextView activityDistance = (TextView) rowView.findViewById(R.id.tvFriendsActivityDistance);
            	// Formats the workout's kilometre distance with the R.string.distance_km pattern.
            	activityDistance.setText(String.format(mContext.getString(R.string.distance_km), 
            			mFriendsWorkoutsPairs.get(position).getWorkout().getDistanceInKm()));
                
            	TextView duration = (TextView) rowView.findViewById(R.id.tvFriendsActivityDuration);
            	// Duration in seconds is turned into text by DateUtils.fullStringFromTime.
            	duration.setText(DateUtils.fullStringFromTime(mFriendsWorkoutsPairs.get(position).getWorkout().getDurationInSeconds()));
                
            	TextView date = (TextView) rowView.findViewById(R.id.tvFriendsActivityTime);
            	date.setText(String.valueOf(DateUtils.getShortFormatedDate(mFriendsWorkoutsPairs.get(position).getWorkout().getTime())));
               
           } else {
            	rowView = (LinearLayout) mInflater.inflate(R.layout.partial_friend_activivity_row, null);
           }        
            
            return rowView;
        }
        
    /**
     * Sets the same field as setFriends.
     */
    public void setFriendWorkouts(List<User> friends) {
    	mFriends = friends;
    }
    
    public void setFriendsWorkoutsPairs(List<UserWorkoutPair> friendsWorkoutsPairs) {
    	mFriendsWorkoutsPairs = friendsWorkoutsPairs;
    }
    
    public void setFriends(List<User> friends) {
    	mFriends = friends;
    }

    
    public List<User> getFriends() {
    	return mFriends;
    }
    
    /**
     * Linear search returning the first friend with a matching id, or null when none matches;
     * iterates mFriends directly, so setFriends must have been called.
     */
    public User getFriendById(int id) {
    	for (User friend: mFriends) {
    		if (friend.getId()==id) {
    			return friend;
    		}
    	}
    	
    	return null;
    }

}
