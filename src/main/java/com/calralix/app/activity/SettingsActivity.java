/*
 * Settings menu screen. The clicked entry's id selects the activity to start. The coaching entry
 * depends on whether the user pays, and logout runs only after a confirmation dialog, which also
 * clears the stored user info and returns to the home screen.
 */
package com.calralix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tv2.sprottracker.R;
import com.calralix.app.data.UserInfo;
import com.calralix.app.utils.DialogUtil;

public class SettingsActivity extends SlidingPanelActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        setTitle(R.string.menu_settings);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvSettingsMyPage:
                startActivity(new Intent(this, MyPagesActivity.class));
                break;
            case R.id.tvSettingsPersonalData:
                startActivity(new Intent(this, PersonalDataEditingActivity.class));
                break;
            case R.id.tvSettingsHeartrateSensor:
                startActivity(new Intent(this, HeartRateActivity.class));
                break;
            case R.id.tvSettingsPulsbelte:
                startActivity(new Intent(this, TransmitterActivity.class));
                break;
            case R.id.tvSettingsAdonnement:
                startActivity(new Intent(this, SubscribePremiumWithMenuActivity.class));
                break;
            case R.id.tvSettingsKjendiscoaching:
                // Paying users open coaching. Everyone else goes to the subscription screen, the
                // same target as the subscription entry.
                startActivity(new Intent(this, getUser().isPayingUser() ? CelebrityCoachingActivity.class
                        : SubscribePremiumWithMenuActivity.class));
                break;

            case R.id.tvSettingsAudio:

                startActivity(new Intent(this, AudioSettingsActivity.class));
                break;
            case R.id.tvSettingsLogout:

                DialogUtil.confirm(this, R.string.alert, getString(R.string.would_you_like_to_logout),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button logs out. Any other button leaves the
                                // session and screens as they are.
                                if (which == DialogInterface.BUTTON_POSITIVE) {

                                    // The workout screen is reached through its static instance
                                    // and finished first, so it does not remain in the back stack
                                    // beneath the home screen after logout.
                                    if (WorkoutActivity.getInstance() != null) {
                                        WorkoutActivity.getInstance().finish();
                                    }

                                    // Stored user info is removed before the home screen starts,
                                    // and this screen finishes last.
                                    UserInfo.remove(SettingsActivity.this);
                                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                                    SettingsActivity.this.finish();
                                }
                            }
                        });

                break;
            default:
                break;
        }
    }
}
