package com.calralix.app.activity;

import android.content.Intent;

import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.data.UserInfo;
import com.calralix.app.model.User;

import roboguice.activity.RoboActivity;

/**
 * Base of the plain screens. A screen that needs a session (the default) sends the user back to
 * HomeActivity when no user is held in memory or stored locally.
 */
public class BaseActivity extends RoboActivity {

    private UpdateableResourceStorage mResourceStorage;

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs on every onStart, so returning to a screen after the user is gone also
        // redirects.
        checkUserSession();
    }

    /**
     * Screens used before login override this and return false.
     */
    public boolean isNeedSession() {
        return true;
    }

    /**
     * The current user, or null when nobody is logged in.
     */
    public User getUser() {
        return UserInfo.get(this);
    }

    /**
     * Created on first use; also called from background threads.
     */
    public synchronized UpdateableResourceStorage getResourceStorage() {
        if (mResourceStorage == null) {
            // Built with the application context, so the storage holds no reference to this
            // activity.
            mResourceStorage = new UpdateableResourceStorage(getApplicationContext());
        }
        return mResourceStorage;
    }

    /**
     * Returns false, after restarting from HomeActivity, when this screen needs a session and
     * there is no user.
     */
    public boolean checkUserSession() {
        // The isFinishing test stops a second HomeActivity from starting while this screen is
        // already closing.
        if (isNeedSession() && !isFinishing() && UserInfo.get(this) == null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return false;
        }
        return true;
    }
}
