/*
 * Shows the welcome screen after a premium subscription. Its forward label opens
 * RegistrationPostProcessActivity, and the screen stays on the back stack. It reports that it
 * needs no session.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tv2.sprottracker.R;
import com.calralix.app.view.TextViewWithAauxFontThin;

import roboguice.inject.InjectView;

public class WelcomePremiumActivity extends BaseActivity {

    @InjectView(R.id.tvWelcomePremiumNeste)
    TextViewWithAauxFontThin mForward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_premium);

        mForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomePremiumActivity.this, RegistrationPostProcessActivity.class);
                // This activity is not finished, so back from the next screen comes here again.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This calls the default back behaviour without changing it.
        super.onBackPressed();
    }

    @Override
    public boolean isNeedSession() {
        // Returning false tells the base activity that no session is required here.
        return false;
    }
}
