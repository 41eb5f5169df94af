/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.UiLifecycleHelper: while its screen is
 * resumed, it hands the active Session's state changes to the given callback.
 */
package com.facebook;

import android.app.Activity;

public class UiLifecycleHelper {
    private final Session.StatusCallback mCallback;
    private Session mSession;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mCallback = callback;
    }

    public void onResume() {
        mSession = Session.getActiveSession();
        if (mSession != null) {
            mSession.addCallback(mCallback);
        }
    }

    public void onPause() {
        if (mSession != null) {
            mSession.removeCallback(mCallback);
        }
    }
}
