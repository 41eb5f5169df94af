package com.calralix.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.data.UserInfo;
import com.calralix.app.model.User;
import com.calralix.app.services.MainService;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the screens that host fragments (every side-menu screen). Besides the session check of
 * BaseActivity it binds MainService while the service runs, so getMainService is null until the
 * service has been started and connected.
 */
public class BaseFragmentActivity extends RoboFragmentActivity {

    private UpdateableResourceStorage mResourceStorage;
    /**
     * volatile, so a user set on one thread is seen on the others.
     */
    private volatile User mUser;
    private MainService mMainService;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type is ignored, and mMainService stays null.
            if (service instanceof MainService.LocalBinder) {
                mMainService = ((MainService.LocalBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the connection is lost, not on unbindService.
            mMainService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No BIND_AUTO_CREATE: the service lives only once started (WorkoutActivity starts it).
        bindService(new Intent(this, MainService.class), mServiceConnection, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkUserSession();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in onCreate; the two must stay in matching lifecycle
        // calls.
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    public boolean isNeedSession() {
        return true;
    }

    /**
     * The user set on this screen, else the one held in memory or stored locally; null when
     * nobody is logged in.
     */
    public User getUser() {
        // Once a user is found it is kept for the life of this screen; setUser replaces it.
        if (mUser == null) {
            mUser = UserInfo.get(this);
        }
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public synchronized UpdateableResourceStorage getResourceStorage() {
        if (mResourceStorage == null) {
            mResourceStorage = new UpdateableResourceStorage(getApplicationContext());
        }
        return mResourceStorage;
    }

    /**
     * Null before the service connects and after the connection is lost.
     */
    public MainService getMainService() {
        return mMainService;
    }

    /**
     * Returns false, after restarting from HomeActivity, when this screen needs a session and
     * there is no user.
     */
    public boolean checkUserSession() {
        // Reads UserInfo directly, not mUser, so a user given through setUser does not count here.
        if (isNeedSession() && !isFinishing() && UserInfo.get(this) == null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return false;
        }
        return true;
    }
}
