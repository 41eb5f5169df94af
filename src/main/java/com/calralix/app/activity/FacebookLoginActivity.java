package com.calralix.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.tv2.sprottracker.R;

/**
 * Opens a Facebook session for the friend search (SearchForFriendsFacebookFragment), which loads
 * the friends again when this screen closes.
 */
public class FacebookLoginActivity extends BaseActivity {

    private Session.StatusCallback mCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Done once the session is open, or when the login failed or was cancelled.
            if (session.isOpened() || session.isClosed()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);
        // Passing true allows the Facebook login UI to show; the outcome arrives through
        // mCallback.
        Session.openActiveSession(this, true, mCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login result is forwarded so the session can finish opening; without this the
        // callback never sees it open and the screen does not close.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
}
