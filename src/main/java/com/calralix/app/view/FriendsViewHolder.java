/*
 * Plain field holder that groups one row's text views and two option layouts with its User and an
 * int position; it has no methods.
 */
package com.calralix.app.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.app.model.User;

public class FriendsViewHolder {

    public TextView fullName;

    public TextView seeProfile;

    public LinearLayout options;

    public LinearLayout optionsAsInviter;

    public TextView acceptRequest;

    public TextView rejectRequest;

    public TextView deleteRequest;

    public User user;

    public int listPosition;

}
