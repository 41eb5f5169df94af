/*
 * Shows two tabs over one container: the friend list and the friends' recent workouts. onCreate
 * wires the tab clicks and then starts one background request that fetches the friends, collects
 * their ids into a JSON array and, when there is at least one id, asks for the latest workouts for
 * those users. Both fragments are created with the activity and receive their data through
 * setters. The request stores its results in mFriendList and mFriendWorkoutsPairs, and
 * onPostExecute hands them to the activities fragment before showing or rebuilding it. Each tab
 * click replaces the container's fragment and pushes the switch onto the back stack.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.fragment.FriendsActivitiesFragment;
import com.calralix.app.fragment.FriendsListFragment;
import com.calralix.app.model.User;
import com.calralix.app.model.UserWorkoutPair;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.Logger;

import java.util.List;

import org.json.JSONArray;

import roboguice.inject.InjectView;

public class FriendsGroupsActivities extends SlidingPanelActivity implements
        View.OnClickListener {

    /**
     * Friends returned by the background request; still null when setUpFriendsTabs runs, so both
     * fragments first receive null.
     */
    private List<User> mFriendList;
    /**
     * Workout pairs for the friends; stays null when the friend list is null or empty, because the
     * workouts request is then skipped.
     */
    private List<UserWorkoutPair> mFriendWorkoutsPairs;
    /**
     * Created once per activity and reused by every tab switch and by onPostExecute, so data set
     * through the setters stays on the same instance.
     */
    private FriendsActivitiesFragment mFriendsActivitiesFragment =
            new FriendsActivitiesFragment();
    private FriendsListFragment mFriendListFragment =
            new FriendsListFragment();
    @InjectView(R.id.tvFriendsList)
    TextView mFriendTab;
    @InjectView(R.id.tvFriendsActivities)
    TextView mFriendsActivitiesTab;
    /**
     * Count passed to the latest-workouts request together with the friend ids.
     */
    private static final int SIZE_WORKOUTS = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        setTitle(R.string.venner);
        // Tabs are wired before the request starts, so a tap can show a fragment whose data is
        // still null; onPostExecute covers that case by rebuilding it.
        setUpFriendsTabs();
        getFriendsInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the friend search screen; any other id reaches the default break and does
            // nothing.
            case R.id.ivFriendAdd:
                Intent intent = new Intent(this, SearchForFriendsActivity.class);
                startActivity(intent);
            default:
                break;
        }

    }

    public void setUpFriendsTabs() {
        // Both fields are null here because onCreate calls this before getFriendsInfo; the real
        // data arrives later through the same setters.
        mFriendsActivitiesFragment.setWorkoutPairs(mFriendWorkoutsPairs);
        mFriendsActivitiesFragment.setFriendList(mFriendList);
        mFriendListFragment.setFriendList(mFriendList);
        mFriendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener sets the two tabs to opposite activated states before swapping the
                // fragment.
                mFriendsActivitiesTab.setActivated(false);
                mFriendTab.setActivated(true);
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.flGroups, mFriendListFragment);
                // Every tab switch is pushed to the back stack, so Back first reverts the
                // container to its previous fragment.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        mFriendsActivitiesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFriendsActivitiesTab.setActivated(true);
                mFriendTab.setActivated(false);
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.flGroups, mFriendsActivitiesFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    public void getFriendsInfo() {
        ConcurrentManager.execute(
                new NetworkAsyncTask<List<UserWorkoutPair>>(this) {
                    @Override
                    public List<UserWorkoutPair> runInBackground()
                            throws Exception {
                        // Runs on the worker thread; the fields written here are read by
                        // onPostExecute once the task returns.
                        mFriendList = ApiQuery.Social.getFriends();
                        JSONArray idsArray = new JSONArray();
                        if (mFriendList != null
                                && mFriendList.size() != 0) {
                            mFriendListFragment
                                    .setFriendList(mFriendList);
                            // Example: friends with ids 3 and 8 produce the array [3,8].
                            for (int i = 0; i < mFriendList.size(); i++) {
                                idsArray.put(mFriendList.get(i).getId());
                            }
                        }
                        // An empty array means no friends, so no workout request is sent and the
                        // field's current value, null on the first run, is returned.
                        if (idsArray.length() != 0) {
                            mFriendWorkoutsPairs = ApiQuery.Workout.
                                    getLatestWorkoutsForUsers(idsArray,
                                            SIZE_WORKOUTS);
                        }
                        return mFriendWorkoutsPairs;
                    }

                    @Override
                    public void onPostExecute(List<UserWorkoutPair> result) {
                        super.onPostExecute(result);
                        // The activities fragment is added only when there is at least one workout
                        // pair and no tab was tapped; otherwise the container stays as it is until
                        // a tab is tapped.
                        if (mFriendWorkoutsPairs != null
                                && mFriendWorkoutsPairs.size() != 0) {
                            // findViewById returns null when the content view has no such
                            // container; only then does the else branch log.
                            if (findViewById(R.id.flGroups) != null) {
                                mFriendsActivitiesFragment
                                        .setWorkoutPairs(mFriendWorkoutsPairs);
                                mFriendsActivitiesFragment
                                        .setFriendList(mFriendList);
                                if (mFriendsActivitiesFragment.isAdded()) {
                                    // The tab was tapped before the data came: its list is built
                                    // again, now with the data.
                                    getSupportFragmentManager()
                                            .beginTransaction()
                                            .detach(mFriendsActivitiesFragment)
                                            .attach(mFriendsActivitiesFragment)
                                            .commit();
                                } else if (getSupportFragmentManager()
                                        .findFragmentById(R.id.flGroups) == null) {
                                    // No tab was tapped yet. The fragment receives this
                                    // activity's intent extras as its arguments.
                                    mFriendsActivitiesTab.setActivated(true);
                                    mFriendsActivitiesFragment.setArguments(
                                            getIntent()
                                                    .getExtras());
                                    // add is used rather than replace because the container was
                                    // just found to hold no fragment.
                                    getSupportFragmentManager()
                                            .beginTransaction()
                                            .add(R.id.flGroups,
                                                    mFriendsActivitiesFragment)
                                            .commit();
                                }
                            } else {
                                Logger.d("There is no any friends");
                            }
                        }

                    }

                });
    }

    /**
     * Drops pairs whose workout is null. Indexes are read from the argument but removed from
     * mFriendWorkoutsPairs, so the caller must pass that same list for them to line up.
     */
    public void checkIfNullWorkout(List<UserWorkoutPair> friendWorkoutsPairs) {
        // iterate backwards so removals don't skip the following entry
        for (int i = friendWorkoutsPairs.size() - 1; i >= 0; i--) {
            if (friendWorkoutsPairs.get(i).getWorkout() == null) {
                mFriendWorkoutsPairs.remove(i);
            }
        }
    }

    /**
     * Inflates the add-friends layout with no parent each time the sliding panel asks for its
     * right-side view.
     */
    @Override
    public View getRightMenu() {
        return getLayoutInflater().inflate(R.layout.partial_add_friends_menu,
                null);
    }

}
