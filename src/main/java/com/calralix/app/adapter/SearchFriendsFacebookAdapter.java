/*
 * Lists possible friends found through Facebook, showing each one's full name and profile picture.
 * The caller sets the list with setFriends before the list is shown. Each row's picture is loaded
 * asynchronously by the shared image loader from the public profile picture address built from the
 * user's id.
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
import com.calralix.app.model.User;

import java.util.List;

public class SearchFriendsFacebookAdapter extends BaseAdapter {

    /**
     * The image loader is a process-wide singleton, so it must already have been configured
     * elsewhere before the first row is displayed.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    
    /**
     * Stays null until setFriends is called; getCount reads it without a null check, so the list
     * must be set before the adapter is attached.
     */
    private List<User> mPotentialFriends;
    private Context mContext;
    private LayoutInflater mInflater;
    
    public SearchFriendsFacebookAdapter(Context ctx){
        mContext = ctx;
        
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return mPotentialFriends.size();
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
            // Every row uses the same layout, so a recycled row can be reused as it is.
            row = (LinearLayout) mInflater.inflate(R.layout.partial_search_friends_facebook_row, null);
        } else {
            row = convertView;
        }
        
        TextView tvSearchFacebookName 
            = (TextView) row.findViewById(R.id.tvSearchFacebookName);
        tvSearchFacebookName.setText(mPotentialFriends.get(position).generateFullname());
        
        ImageView facebookAva = (ImageView) row.findViewById(R.id.ivSearchFriendsFacebookAva);
        // Clears the image a recycled row still holds, so the previous person's picture is not
        // shown while the new one loads.
        facebookAva.setImageBitmap(null);
        // The large picture is requested for each user id; the loader fills the view once the
        // download finishes.
        mImageLoader.displayImage("http://graph.facebook.com/" + mPotentialFriends.get(position).getId() + "/picture?type=large", facebookAva);
        
        return row;
    }

    /**
     * Replaces the list without telling the view, so the caller must ask the adapter to refresh
     * after changing it.
     */
    public void setFriends(List<User> friends){
        mPotentialFriends = friends;
    }

}
