/*
 * Lists the available coaches and lets the user play a coach's sample sound or pick a coach as
 * active. The adapter starts with the coach stored in getResourceStorage() marked active, and
 * choosing another coach writes it back there. Any sample still playing is stopped when the screen
 * pauses.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.CoachingAdapter;
import com.calralix.app.managers.CoachManager;
import com.calralix.app.managers.SoundManager;
import com.calralix.app.model.Coach;

import roboguice.inject.InjectView;

public class CelebrityCoachingActivity extends SlidingPanelActivity {
    
    @InjectView(R.id.lvCelebrityCoachingList)
    ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebritycoaching);
        setTitle(R.string.kjendiscoaching);
        
        CoachingAdapter adapter = new CoachingAdapter(getApplicationContext());
        adapter.setOnAction(new CoachingAdapter.OnAction() {
            
            @Override
            public void onPlaySample(Coach coach) {
                SoundManager m = SoundManager.getInstance();
                // The sample played is the coach's congratulations sound, looked up through
                // SoundManager.
                m.playSound(m.getSoundIdForCongrats(coach), true);
            }
            
            @Override
            public void onMakeActive(Coach coach) {
                getResourceStorage().setCoach(coach);
            }
        });
        adapter.setActive(getResourceStorage().getCoach());
        adapter.setData(CoachManager.getCoaches());
        mList.setAdapter(adapter);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Stops a playing sample so it does not go on after the user leaves this screen.
        SoundManager.getInstance().stopSound();
    }
    
    @Override
    public boolean isShowLogoLabel() {
        return false;
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCelebretyCoachingTilbake:
                finish();
                break;

            default:
                break;
        }
    }
}
