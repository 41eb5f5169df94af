/*
 * Stand-in for simple-fb's com.sromku.simple.fb.SimpleFacebook (can't be had here): a plain sign-in
 * and posting service on the com.facebook.Session stand-in, with only the members the app calls.
 * Login opens the active session, so it succeeds only for the profile handed to
 * Session.setTestProfile, and fails (onFail) as a closed session otherwise. Each published feed is
 * kept (getPublishedFeeds) and reported with the id "<profile id>_<n>". Listeners are called at
 * once.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.SessionState;
import com.sromku.simple.fb.entities.Feed;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {

    private static SimpleFacebookConfiguration sConfiguration;
    private static final List<Feed> sPublishedFeeds = new ArrayList<Feed>();
    private final Activity mActivity;

    private SimpleFacebook(Activity activity) {
        mActivity = activity;
    }

    public static void setConfiguration(SimpleFacebookConfiguration configuration) {
        // Stored, never read.
        sConfiguration = configuration;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        // A new object each call; the library returns one shared instance.
        return new SimpleFacebook(activity);
    }

    /**
     * The feeds published so far, oldest first.
     */
    public static List<Feed> getPublishedFeeds() {
        return sPublishedFeeds;
    }

    public boolean isLogin() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    public void login(final OnLoginListener listener) {
        listener.onThinking();
        Session.openActiveSession(mActivity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    listener.onLogin();
                } else {
                    listener.onFail(exception == null ? String.valueOf(state) : exception.getMessage());
                }
            }
        });
    }

    public void requestPublish(OnPermissionListener listener) {
        if (isLogin()) {
            listener.onSuccess("token-" + Session.getTestProfile().optString("id"));
        } else {
            listener.onFail("Not logged in");
        }
    }

    public void publish(Feed feed, OnPublishListener listener) {
        listener.onThinking();
        if (isLogin()) {
            sPublishedFeeds.add(feed);
            listener.onComplete(Session.getTestProfile().optString("id") + "_" + sPublishedFeeds.size());
        } else {
            listener.onFail("Not logged in");
        }
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false, arguments ignored; the library hands the result to the session.
        return false;
    }

    public interface OnLoginListener {
        void onFail(String reason);

        void onException(Throwable throwable);

        void onThinking();

        void onLogin();

        void onNotAcceptingPermissions();
    }

    public interface OnPublishListener {
        void onFail(String reason);

        void onException(Throwable throwable);

        void onThinking();

        void onComplete(String postId);
    }

    public interface OnPermissionListener {
        void onThinking();

        void onException(Throwable throwable);

        void onFail(String reason);

        void onSuccess(String accessToken);

        void onNotAcceptingPermissions();
    }
}
