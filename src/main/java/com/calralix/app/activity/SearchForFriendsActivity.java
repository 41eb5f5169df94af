/*
 * Shows the friend-search fragment as the content of a sliding-panel screen. It hands the fragment
 * the activity's support fragment manager before adding it with replace, so any fragment already
 * in the container is swapped out.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tv2.sprottracker.R;
import com.calralix.app.fragment.SearchForFriendsFragmentForMenu;

public class SearchForFriendsActivity extends SlidingPanelActivity {

  private SearchForFriendsFragmentForMenu mSearchForFriends;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_for_friends);
    setTitle(R.string.find_friends);
    mSearchForFriends = new SearchForFriendsFragmentForMenu();
    mSearchForFriends.setSupportFragmentManager(getSupportFragmentManager());
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.flSearchForFriends, mSearchForFriends);
    transaction.commit();
  }

}
