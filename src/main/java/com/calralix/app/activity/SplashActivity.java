package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tv2.sprottracker.R;

/**
 * The launcher: shows the splash for a moment, then the login screen, which lets a stored user
 * straight on to the workout screen. HomeActivity, the restart target, behaves the same.
 */
public class SplashActivity extends BaseActivity {

    /**
     * In milliseconds.
     */
    private static final int SPLASH_DURATION = 2000;

    private Handler mHandler = new Handler();

    private Runnable mOpenLogin = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            // The splash is finished so that Back from the login screen does not return to it.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(mOpenLogin, SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending start of the login screen when the splash is closed early, for
        // example with Back.
        mHandler.removeCallbacks(mOpenLogin);
        super.onDestroy();
    }

    @Override
    public boolean isNeedSession() {
        // False, because the splash runs before anyone logs in and would otherwise be sent to
        // HomeActivity.
        return false;
    }
}
