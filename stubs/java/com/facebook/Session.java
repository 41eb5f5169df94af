/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Session (the real SDK can't be had
 * here): a plain sign-in service with only the members the app calls. No network and no login
 * screen. A session opens only for the profile that a test or a run hands over first with
 * Session.setTestProfile(me, friends) (Graph JSON: {"id","name","username",...} and an array of
 * such friends; read back with getTestProfile); without one, opening ends in CLOSED_LOGIN_FAILED
 * and the callbacks get a FacebookException. Once a session has opened, the token counts as cached:
 * the next new Session starts in CREATED_TOKEN_LOADED. Callbacks are called at once, on the
 * caller's thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

    private static Session sActiveSession;
    private static JSONObject sProfile;
    private static JSONArray sFriends;
    private static boolean sTokenCached;

    private SessionState mState;
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

    /**
     * Hands the stand-in the profile a login opens for, and that profile's friends; null for
     * none. Forgets the active session and the cached token.
     */
    public static void setTestProfile(JSONObject me, JSONArray friends) {
        sProfile = me;
        sFriends = friends == null ? new JSONArray() : friends;
        sTokenCached = false;
        sActiveSession = null;
    }

    /**
     * The profile handed to setTestProfile, or null.
     */
    public static JSONObject getTestProfile() {
        return sProfile;
    }

    static JSONArray getFriends() {
        return sFriends;
    }

    public Session(Context context) {
        mState = sTokenCached && sProfile != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    /**
     * Makes a new active session and opens it when login may be shown or a token is cached.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.addCallback(callback);
        // With no cached token and no login UI, the new unopened session is still made active and
        // returned. The SDK returns null then.
        if (allowLoginUI || session.getState() == SessionState.CREATED_TOKEN_LOADED) {
            session.open();
        }
        return session;
    }

    public SessionState getState() {
        return mState;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public boolean isClosed() {
        return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
    }

    public void openForRead(OpenRequest request) {
        addCallback(request.mCallback);
        open();
    }

    /**
     * No login screen is started, so there is never a result to take.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    private void open() {
        Exception exception = null;
        if (sProfile != null) {
            mState = SessionState.OPENED;
            sTokenCached = true;
        } else {
            mState = SessionState.CLOSED_LOGIN_FAILED;
            exception = new FacebookException("Login failed: no profile was handed to the stand-in");
        }
        for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
            callback.call(this, mState, exception);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(String... permissions) {
            return setPermissions(Arrays.asList(permissions));
        }

        public OpenRequest setPermissions(List<String> permissions) {
            // Permissions are ignored here. The SDK asks for them at login.
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }
}
