/*
 * A two-tab screen that switches frame flSearchFrame between a search for app users and the
 * Facebook friends list. Each tab click recolors both tab headers and replaces the frame's content
 * with that tab's child fragment; the app-user tab is shown first. The two child fragments are
 * created once with this fragment and reused on every switch. setSupportFragmentManager must be
 * called before onActivityCreated, because every transaction goes through that manager.
 */
package com.calralix.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tv2.sprottracker.R;
import com.calralix.app.model.User;
import com.calralix.app.view.TextViewWithAauxFontThin;

import roboguice.inject.InjectView;

public class SearchForFriendsFragment extends BaseFragment {
    @InjectView(R.id.llSearchFreindsFacebook)
    LinearLayout mFacebookTab;
    @InjectView(R.id.llSearchFreindsSporty)
    LinearLayout mSportyTab;
    @InjectView(R.id.tvSearchFreindsSportyLabel)
    TextViewWithAauxFontThin mSportyLabel;
    @InjectView(R.id.ivSearchFriendsSportyLogo)
    ImageView mSportyLogo;
    @InjectView(R.id.tvSearchFreindsFacebookLabel)
    TextViewWithAauxFontThin mFacebookLabel;
    @InjectView(R.id.ivSearchFriendsFacebookLogo)
    ImageView mFacebookLogo;
    
    private FragmentManager mSupportFragmentManager;
    
    /**
     * The same two objects go to every replace, so their fields stay in place across tab switches.
     */
    private SearchForFriendsFacebookFragment mFacebookFriendsFragment = new SearchForFriendsFacebookFragment();
    private SearchForFriendsSportyFragment mSportyFriendsFragment = new SearchForFriendsSportyFragment();
    private User mUser;
    
    /**
     * Passing true selects the app-user tab and !SPORTY_TAB selects the Facebook tab, both for
     * setUpActiveTabs.
     */
    private static final boolean SPORTY_TAB = true;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_for_friends, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFacebookTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Headers are recolored before the transaction, so the highlight changes even
                // though commit runs later.
                setUpActiveTabs(!SPORTY_TAB);
                FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();
                transaction.replace(R.id.flSearchFrame, mFacebookFriendsFragment);
                transaction.commit();
            }
        });
        
        mSportyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpActiveTabs(SPORTY_TAB);
                FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();
                transaction.replace(R.id.flSearchFrame, mSportyFriendsFragment);
                transaction.commit();
            }
        });
        
        // Starting state after each onActivityCreated: the app-user tab is highlighted and its
        // fragment fills the frame.
        setUpActiveTabs(SPORTY_TAB);
        
        FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();
        transaction.replace(R.id.flSearchFrame, mSportyFriendsFragment);
        transaction.commit();
    }

    /**
     * The active tab gets a white label on blue_color, and the other tab a text_blue label on
     * white. For example, false makes the Facebook tab white on blue and the app-user tab
     * text_blue on white.
     */
    public void setUpActiveTabs(boolean activateSporty) {
        mSportyLabel.setTextColor((activateSporty) ? Color.WHITE : getResources().getColor(R.color.text_blue));
        mSportyTab.setBackgroundColor((activateSporty) ? getResources().getColor(R.color.blue_color) : Color.WHITE);
        mFacebookLabel.setTextColor((!activateSporty) ? Color.WHITE : getResources().getColor(R.color.text_blue));
        mFacebookTab.setBackgroundColor((!activateSporty) ? getResources().getColor(R.color.blue_color) : Color.WHITE);
    }
    
    public FragmentManager getSupportFragmentManager() {
        return mSupportFragmentManager;
    }
    
    /**
     * Must be set before onActivityCreated, since the first transaction there uses it.
     */
    public void setSupportFragmentManager(FragmentManager mSupportFragmentManager) {
        this.mSupportFragmentManager = mSupportFragmentManager;
    }
    
    public void setUser(User user) {
        this.mUser = user;
    }
}
