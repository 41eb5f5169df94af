/*
 * Runs a five-page post-registration wizard in a ViewPager, built from fragments that all receive
 * the user object. The Next and Back labels move one page at a time through selectTabInPager. The
 * page-change listener stores the shown page in mCurrentTab, so swipes and button presses share
 * one position. Entering a page refreshes that page's fragment where needed and updates four
 * progress dots and Back's visibility. Next on the last page opens the workout screen and closes
 * the wizard.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.RegistrationProcessAdapter;
import com.calralix.app.fragment.CalculateFitnessAgeFragment;
import com.calralix.app.fragment.CalculatorResultsFragment;
import com.calralix.app.fragment.ChooseTrainingProgramFragment;
import com.calralix.app.fragment.PersonalProfileFragment;
import com.calralix.app.fragment.SearchForFriendsFragment;
import com.calralix.app.model.User;
import com.calralix.app.utils.Logger;
import com.calralix.app.view.TextViewWithAauxFontThin;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class RegistrationPostProcessActivity extends BaseFragmentActivity {

  @InjectView(R.id.vpRegistration)
  ViewPager mPager;
  @InjectView(R.id.vRegistrationDot1)
  View mDot1;
  @InjectView(R.id.vRegistrationDot2)
  View mDot2;
  @InjectView(R.id.vRegistrationDot3)
  View mDot3;
  @InjectView(R.id.vRegistrationDot4)
  View mDot4;
  @InjectView(R.id.tvRegistrationNeste)
  TextViewWithAauxFontThin mNext;
  @InjectView(R.id.tvRegistrationTilbake)
  TextViewWithAauxFontThin mBack;

  /**
   * Each fragment is created once with the activity and reused. Their order in mFragments is the
   * page order that the cases in selectTabInPager rely on.
   */
  private CalculateFitnessAgeFragment mCalculateFragment = new CalculateFitnessAgeFragment();
  private CalculatorResultsFragment mCalculatorResults = new CalculatorResultsFragment();
  private PersonalProfileFragment mProfileFragment = new PersonalProfileFragment();
  private SearchForFriendsFragment mSearchFriendsFragment = new SearchForFriendsFragment();
  private ChooseTrainingProgramFragment mChooseProgramFragment = new ChooseTrainingProgramFragment();

  private List<Fragment> mFragments;
  private RegistrationProcessAdapter mAdapter;
  /**
   * Index of the shown page. It is written only in onPageSelected, so button presses update it
   * through the pager's callback rather than directly.
   */
  private int mCurrentTab;

  private User mUser;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_registration_process);

    // The user is read once here and passed to four fragments. Page 2 reads it again from getUser
    // before its profile setup.
    mUser = getUser();
    mCalculateFragment.setUser(mUser);
    mCalculateFragment.setSeparate(false);
    mCalculatorResults.setFirstTime(true);
    mCalculatorResults.setUser(mUser);
    mProfileFragment.setUser(mUser);
    mSearchFriendsFragment.setUser(mUser);
    mChooseProgramFragment.setViewMode(ChooseTrainingProgramFragment.ViewMode.REGISTRATION);
    mSearchFriendsFragment.setSupportFragmentManager(getSupportFragmentManager());

    mFragments = new ArrayList<Fragment>();
    mFragments.add(mCalculateFragment);

    mFragments.add(mCalculatorResults);

    mFragments.add(mProfileFragment);
    mFragments.add(mSearchFriendsFragment);
    mFragments.add(mChooseProgramFragment);

    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        selectTabInPager(position);
        mCurrentTab = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // A limit of size minus one (4 for five pages) keeps every page created, so no page is
    // destroyed when the user moves away from it.
    mPager.setOffscreenPageLimit(mFragments.size() - 1);
    mAdapter = new RegistrationProcessAdapter(getSupportFragmentManager());
    mAdapter.setFragments(mFragments);
    mPager.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();

    // Sets page 0's dot and Back state by hand, matching case 0 of selectTabInPager, rather than
    // calling it.
    mDot1.setActivated(true);
    mBack.setVisibility(View.GONE);

    mNext.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // On pages 0 to 3 Next advances one page. On page 4 (size 5 minus 1) it leaves the wizard
        // and finishes this activity.
        if (mCurrentTab != mFragments.size() - 1) {
          selectTabInPager(mCurrentTab + 1);
        } else {
          Intent intent = new Intent(RegistrationPostProcessActivity.this, WorkoutActivity.class);
          startActivity(intent);
          finish();
        }
      }
    });

    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.i("Current tab " + mCurrentTab);
        // Back does nothing on page 0.
        if (mCurrentTab != 0) {
          selectTabInPager(mCurrentTab - 1);
        }
      }
    });
  }

  /**
   * Moves the pager and updates the four indicator dots and the Back button for the page. Page 4
   * lights the last dot on top of page 3's.
   */
  public void selectTabInPager(int position) {
    // Moving the pager triggers onPageSelected, which calls back into this method and sets
    // mCurrentTab.
    mPager.setCurrentItem(position);
    switch (position) {
      case 0:
        mDot1.setActivated(true);
        mDot2.setActivated(false);
        mDot3.setActivated(false);
        mDot4.setActivated(false);
        mBack.setVisibility(View.GONE);
        break;
      case 1:
        // Results are set up each time page 1 is entered, so they reflect changes made since the
        // last visit.
        mCalculatorResults.setUpResults();
        mDot1.setActivated(true);
        mDot2.setActivated(false);
        mDot3.setActivated(false);
        mDot4.setActivated(false);
        // Back stays hidden on page 1 as on page 0, so page 0 can be reached again only by
        // swiping.
        mBack.setVisibility(View.GONE);
        break;
      case 2:
        mDot1.setActivated(true);
        mDot2.setActivated(true);
        mDot3.setActivated(false);
        mDot4.setActivated(false);
        // The user is re-read before the profile fragment is set up, so it works on the current
        // object rather than the one from onCreate.
        mUser = getUser();
        mProfileFragment.setUser(mUser);
        mProfileFragment.setUpPersonalData(true);
        mBack.setVisibility(View.VISIBLE);
        break;
      case 3:
        // Pages 3 and 4 leave Back's visibility as it was. Pages are reached one at a time, so
        // page 2 has already made it visible.
        mDot1.setActivated(true);
        mDot2.setActivated(true);
        mDot3.setActivated(true);
        mDot4.setActivated(false);
        break;
      case 4:
        // Only dot 4 is touched, so dots 1 to 3 keep what page 3 set. Arriving from page 3 leaves
        // all four lit.
        mDot4.setActivated(true);
        break;
    }
  }
}
