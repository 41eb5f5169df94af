/*
 * Shows a friend's profile built from the JSON in the "friend" extra, then loads the friend's
 * latest workouts to fill a count row. When workouts exist, their JSON text is kept. Tapping the
 * row passes that text, together with the friend JSON, to FriendActivitiesListActivity. The
 * counter's enabled state serves as the flag that allows that navigation, and it is turned off
 * when the friend has no workouts.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv2.sprottracker.R;
import com.calralix.app.SharedConstants;
import com.calralix.app.model.User;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FriendProfileActivity extends SlidingPanelActivity implements View.OnClickListener {
    
    @InjectView(R.id.rlFriendActivities)
    RelativeLayout mActivitiesRow;

    @InjectView(R.id.tvFriendCountActivities)
    TextView mActivitiesCounter;

    @InjectView(R.id.tvFriendMemberType)
    TextView mUserType;

    @InjectView(R.id.ivFriendAvatar)
    ImageView mAvatar;

    @InjectView(R.id.tvFriendName)
    TextView mName;
    
    @InjectView(R.id.tvFriendTilbake)
    TextView mBack;
    
    private User mFriend;
    private String mFriendString;
    private ImageLoader mImageLoader;
    private String mWorkoutString;

    public FriendProfileActivity() {
        // Fetches the ImageLoader singleton once per instance for loading the avatar.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        
        setTitle(R.string.activities_friends);
        
        mAvatar.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mActivitiesRow.setOnClickListener(this);
        
        // Both the extras bundle and the "friend" string must be present, because the check below
        // calls equals on the value.
        mFriendString = getIntent().getExtras().getString("friend"); 
        
        // An empty string skips the user setup, leaving mFriend null for getLatestWorkouts.
        if (!mFriendString .equals("")) {
            setUpUserData(mFriendString);
        }
        
        // The load reads mFriend.getId() in runInBackground, so it relies on setUpUserData having
        // produced a User.
        getLatestWorkouts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlFriendActivities:
                // The counter's enabled state gates navigation. In this code it is disabled only
                // when the friend has no workouts.
                if (mActivitiesCounter.isEnabled()) {
                    Intent i = new Intent(this,FriendActivitiesListActivity.class);
                    i.putExtra("workout", mWorkoutString);
                    i.putExtra("friend", mFriendString);
                    startActivity(i);
                }
                break;
            case R.id.tvFriendTilbake:
                finish();
                break;
            default:
                break;
        }
    }

    public void setUpUserData(String friendInString) {
        // Parse errors are printed and leave mFriend as it was, so the name, avatar and member
        // type keep their layout defaults.
        try {
            JSONObject friendInfoJSON = new JSONObject(friendInString);
            mFriend = new User(friendInfoJSON);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mFriend != null) {
            mName.setText(mFriend.generateFullname());
            if (mFriend.hasImage()){
                // The avatar URL is the image base path followed by the user's image path. Without
                // an image the view keeps its default.
                mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH + mFriend.getImageUrl(), mAvatar);
            }
        // Paying users are labelled as premium members and all others as free members.
        mUserType.setText(mFriend.isPayingUser() ? getString(R.string.premium_medlem): getString(R.string.gratis_member));
        }

    }

    public void getLatestWorkouts() {
        ConcurrentManager.execute(new NetworkAsyncTask<WorkoutList>(this) {

            @Override
            public WorkoutList runInBackground() throws Exception {
                return ApiQuery.Workout.getLatestWorkoutsForUser(mFriend.getId(), 0);
            }

            @Override
            public void onPostExecute(WorkoutList result) {
                super.onPostExecute(result);
                // With no workouts the counter is disabled, so tapping the row does nothing. It
                // shows a logged count of 0, and mWorkoutString stays null.
                if (result.getWorkouts().size() == 0) {
                    mActivitiesCounter.setEnabled(false);
                    mActivitiesCounter.setText(getString(R.string.no_sessions));
                    mActivitiesCounter.setText(getString(R.string.activities_logged, 0));
                } else {
                    // Keeps the raw workout text for the list screen, which parses it back into a
                    // WorkoutList. The counter shows how many workouts were returned.
                    mWorkoutString = result.getWorkoutString();
                    mActivitiesCounter.setText(getString(R.string.activities_logged, result.getWorkouts().size()));
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // Shows errors to the user in a dialog. The counter keeps its previous text and
                // mWorkoutString stays null.
                DialogUtil.exception(FriendProfileActivity.this, e);
            }

        });

    }
}
