/*
 * Shows a list of friends, each row with the full name and an avatar loaded from
 * SharedConstants.IMAGES.IMAGE_PATH plus the user's image URL; setFriendList supplies the list,
 * and getView reuses or inflates rows and fills them by position.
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

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
   
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private Context mContext;
    private LayoutInflater mInflater;

    private List<User> mFriendList;
    
    public FriendListAdapter(Context ctx) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
    	// No list set gives an empty list instead of an exception.
    	return mFriendList != null ? mFriendList.size() : 0;
    }
        
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, and getItem gives no object, so callers must index the list
		// themselves.
		return 0;
	}
        
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
        if (convertView == null) {
            view = (LinearLayout) mInflater.inflate(R.layout.partial_friend_list_row, null);
        } else {
        	view = convertView;
        }
        
        User friend = mFriendList.get(position);

        TextView friendName = (TextView) view.findViewById(R.id.tvFriendName);
        friendName.setText(friend.generateFullname());

        ImageView friendAvatar = (ImageView) view.findViewById(R.id.ivFriendAva);
        // Cleared before loading so a friend without an image does not keep a reused row's
        // previous avatar.
        friendAvatar.setImageBitmap(null);
        if (friend.hasImage()) {
                mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH + friend.getImageUrl(), friendAvatar);
        }

        return view;
    }
    
    public void setFriendList(List<User> friendList) {
    	mFriendList = friendList;
    }
}
