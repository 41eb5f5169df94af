/*
 * Lists a friend's workouts from JSON passed in by the caller. The "friend" extra is parsed into a
 * User that is given to the adapter, and the "workout" extra is parsed into a WorkoutList. Tapping
 * a row stores that workout in WorkoutManager and opens WorkoutSummaryActivity in read mode. A
 * missing or unparsable extra leaves the list without data instead of failing.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.WorkoutMonthsAdapter;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.User;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FriendActivitiesListActivity extends SlidingPanelActivity implements View.OnClickListener{

    private String mFriendString;
    private User mFriend;
    private WorkoutMonthsAdapter mAdapter;
    /**
     * Raw JSON array text from the "workout" extra. When the caller sent none it is null, and
     * setUpAdapter then does nothing.
     */
    private String mWorkoutString;
    
    @InjectView(R.id.lvActivitiesList)
    ListView mList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_list);
        
        setTitle(R.string.activitet);
        
        mFriendString = getIntent().getStringExtra("friend");
        
        // A bad or missing friend extra is only logged. mFriend stays null and the adapter gets no
        // user.
        try {
            JSONObject friendInfoJSON = new JSONObject(mFriendString);
            mFriend = new User(friendInfoJSON);
        } catch (Exception e) {
            Logger.e(e);
        }
        
        mAdapter = new WorkoutMonthsAdapter(this);
        if(mFriend != null){
            mAdapter.setUser(mFriend);
        }
        
        mWorkoutString = getIntent().getStringExtra("workout");
        setUpAdapter();
        
    }
    
    public void setUpAdapter(){
        if(mWorkoutString!=null){
            try {
                final WorkoutList list = new WorkoutList(new JSONArray(mWorkoutString));
                // The tapped row position is used directly as an index into the parsed list.
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                        // Rows only exist when the list is non-empty, because the adapter is
                        // attached below only in that case.
                        if(list.getWorkouts().size()!=0){
                            WorkoutManager.setCurrentWorkout(list.getWorkouts().get(position));
                            Intent i = new Intent(FriendActivitiesListActivity.this,WorkoutSummaryActivity.class);
                            i.putExtra("mode", WorkoutSummaryActivity.MODE_READ);
                            startActivity(i);
                        }
                    }
                });
                // With no workouts the adapter is never attached, so the ListView stays blank.
                if(list.getWorkouts().size() != 0 ) {
                    mAdapter.setWorkoutList(list);
                    mList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                
                // Parse failures are only printed and leave the list empty.
                e.printStackTrace();
            } catch (Exception e) {
                
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTilbake:
                onBackPressed();
                break;

            default:
                break;
        }
        
    }
   
    
}
