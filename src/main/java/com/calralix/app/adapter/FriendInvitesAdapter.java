/*
 * Lists users involved in friend requests and gives each row either accept/reject/see-profile
 * options or a delete-request option, depending on its position relative to mCountFriendRequests.
 * getView builds a new FriendsViewHolder for every row it draws, fills it with the row's user and
 * position, and tags all four buttons with it. onClick reads that holder from the tapped button
 * and forwards it to the matching OnAction method, so listeners get both the user and the list
 * position.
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
import com.calralix.app.model.User;
import com.calralix.app.view.FriendsViewHolder;

import java.util.List;

public class FriendInvitesAdapter extends BaseAdapter implements View.OnClickListener {
	
	public interface OnAction {
		public void onSeeProfile(FriendsViewHolder holder);
		public void onDeleteRequest(FriendsViewHolder holder);
		public void onReject(FriendsViewHolder holder);
		public void onAccept(FriendsViewHolder holder);
		
    }

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	private Context mContext;
	
	private OnAction mOnAction;
	
    /**
     * Overwritten on each getView call, so it holds only the holder of the row built most
     * recently.
     */
    private FriendsViewHolder mHolder;
    private List<User> mData;
    private LayoutInflater mInflater;
    /**
     * Boundary position: rows at or below it show accept and reject options, rows after it show
     * the inviter options.
     */
    private int mCountFriendRequests;
    
    public FriendInvitesAdapter(Context ctx) {
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = ctx;
    }
    
    public List<User> getData() {
        return mData;
    }
    
    public void setData(List<User> data) {
        mData = data;
    }
    
    public int getCount() {
    	return mData != null ? mData.size() : 0;
    }
        
    public User getItem(int position) {
        return mData.get(position);	
    }
    
    public long getItemId(int position) {
        // Row ids are user ids, so getData must be non-null and the position in range.
        return mData.get(position).getId();
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	        convertView = (LinearLayout) mInflater.inflate(R.layout.partial_friend_list_accept, null);
	    }
	            
	    // A new holder is made on every call, even for a reused row, and the button listeners are
	    // attached again each time.
	    mHolder = new FriendsViewHolder();
	    mHolder.seeProfile = (TextView) convertView.findViewById(R.id.tvFriendSeeProfile);
	    mHolder.seeProfile.setOnClickListener(this);
	    mHolder.rejectRequest = (TextView) convertView.findViewById(R.id.tvFriendListReject);
	    mHolder.rejectRequest.setOnClickListener(this);
	    mHolder.acceptRequest = (TextView) convertView.findViewById(R.id.tvFriendListAccept);
	    mHolder.acceptRequest.setOnClickListener(this);
	    mHolder.options = (LinearLayout) convertView.findViewById(R.id.llFriendReuqestOptions);
	    mHolder.deleteRequest = (TextView) convertView.findViewById(R.id.tvFriendDeleteRequest);
	    mHolder.deleteRequest.setOnClickListener(this);
	    mHolder.optionsAsInviter = (LinearLayout) convertView.findViewById(R.id.llFriendReuqestAsInviter);
	    
	    User user = mData.get(position);
	    mHolder.user = user;
	    mHolder.listPosition = position;
	    mHolder.fullName = (TextView) convertView.findViewById(R.id.tvFriendListUsername);
	    ImageView friendAvatar = (ImageView) convertView.findViewById(R.id.ivFriendRequestAvatar);
	    // Cleared first, so a recycled row shows no earlier user's avatar for a user without one.
	    friendAvatar.setImageBitmap(null);
	    if (user.hasImage()) {
	        mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH + user.getImageUrl(), friendAvatar);
	    }
	    
	    
	    // With a count of 3, positions 0 to 3 get the accept/reject options and request text, and
	    // positions 4 onward get the inviter options and accept text.
	    if (position > mCountFriendRequests) {
	    	mHolder.optionsAsInviter.setVisibility(View.VISIBLE);
	    	mHolder.options.setVisibility(View.GONE);
	    	mHolder.fullName.setText(String.format(mContext.getString(R.string.friend_accept_text), 
	    			user.generateFullname()));
	    } else {
	    	mHolder.optionsAsInviter.setVisibility(View.GONE);
	    	mHolder.options.setVisibility(View.VISIBLE);
	    	mHolder.fullName.setText(String.format(mContext.getString(R.string.friend_request_text), 
	    			user.generateFullname()));
	    }
	    
	    
	    // Tagging each button with the current holder lets onClick know which user and row were
	    // tapped, also after the row is reused.
	    convertView.findViewById(R.id.tvFriendSeeProfile).setTag(mHolder);
	    convertView.findViewById(R.id.tvFriendListReject).setTag(mHolder);
	    convertView.findViewById(R.id.tvFriendListAccept).setTag(mHolder);
	    convertView.findViewById(R.id.tvFriendDeleteRequest).setTag(mHolder);
	           
	    return convertView;
	}
	
	
	public void setOnAction(OnAction onAction) {
		mOnAction = onAction;
	}

	@Override
	public void onClick(View view) {
		FriendsViewHolder friendHolder = (FriendsViewHolder) view.getTag();
		// With no listener set, taps are ignored.
		if (mOnAction != null) {
			switch (view.getId()) {
				case R.id.tvFriendSeeProfile:
					mOnAction.onSeeProfile(friendHolder);
					break;
				case R.id.tvFriendDeleteRequest:
					mOnAction.onDeleteRequest(friendHolder);
					break;
				case R.id.tvFriendListReject:
					mOnAction.onReject(friendHolder);
					break;
				case R.id.tvFriendListAccept:
					mOnAction.onAccept(friendHolder);
					break;
			}
		}
	}
	
	public void setCountFriendRequests(int countFriendRequests) {
		mCountFriendRequests = countFriendRequests;
	}
	
	public int getCountFriendRequests() {
		return mCountFriendRequests;
	}
}
