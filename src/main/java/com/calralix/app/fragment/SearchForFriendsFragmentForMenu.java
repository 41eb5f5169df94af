/*
 * Works the same as the parent two-tab friend search with a menu layout, which must provide every
 * view id the parent injects.
 */
package com.calralix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tv2.sprottracker.R;

public class SearchForFriendsFragmentForMenu extends SearchForFriendsFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_for_friends_for_menu, null);
    }
}
