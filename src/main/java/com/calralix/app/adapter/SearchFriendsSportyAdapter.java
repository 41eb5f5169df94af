/*
 * Lists users found by searching the app's own friend list, showing each full name and, when the
 * user has one, the uploaded profile image. The caller provides the users through setListFriends
 * and the count treats a missing list as empty. Images are loaded asynchronously by the shared
 * image loader from a base path joined with the user's image path.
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

public class SearchFriendsSportyAdapter extends BaseAdapter {
    
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    
    private LayoutInflater mInflater;
    private List<User> mListFriends;
    private Context mContext;
    
    public SearchFriendsSportyAdapter(Context ctx){
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be attached before any search result
        // arrives.
        return mListFriends == null ? 0 : mListFriends.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        
        if (convertView == null) {
            row = (LinearLayout) mInflater.inflate(R.layout.partial_search_friends_sporty_row, null);
        } else {
            row = convertView;
        }
        
        // The user is read once and reused for both the name and the image.
        User user = mListFriends.get(position);
        
        TextView tvSearchFriendName = (TextView) row.findViewById(R.id.tvSearchFriendName);
        tvSearchFriendName.setText(user.generateFullname());
        
        ImageView sportyAva = (ImageView) row.findViewById(R.id.ivSearchedFriendSportyAva);
        // The recycled row's old image is cleared first, so a user without an image shows an empty
        // view rather than another user's picture.
        sportyAva.setImageBitmap(null);
        if (user.hasImage()){
            // Only users reporting an image are requested; the full address is the shared image
            // base path followed by the user's own image path.
            mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH + user.getImageUrl(), sportyAva);
        }
        
        return row;
    }

    /**
     * Swaps the list without notifying the view; callers must trigger a refresh for the new
     * results to appear.
     */
    public void setListFriends(List<User> listFriends) {
        this.mListFriends = listFriends;
    }

}
