/*
 * Hosts the personal-profile editing fragment for the current user, with a back label that closes
 * the screen.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.fragment.PersonalProfileFragmentForMenu;

import roboguice.inject.InjectView;

public class PersonalDataEditingActivity extends SlidingPanelActivity {
    @InjectView(R.id.tvPersonalDataTilbake)
    TextView mBack;
    private PersonalProfileFragmentForMenu mPersonalProfileFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data_editing);
        setTitle(R.string.personlig_data);
        mPersonalProfileFragment = new PersonalProfileFragmentForMenu();
        // The user is given to the fragment before the transaction is committed.
        mPersonalProfileFragment.setUser(getUser());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever flPersonalProfile holds. commit only schedules the change, so
        // the fragment attaches after onCreate has queued it.
        transaction.replace(R.id.flPersonalProfile, mPersonalProfileFragment);
        transaction.commit();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
