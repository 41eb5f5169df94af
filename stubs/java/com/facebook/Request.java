/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Request: Graph requests answered from
 * the profile and friends handed to Session.setTestProfile, with only the members the app calls. A
 * request runs when the main looper next runs; with no open session its Response carries an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Request {

    private final Session mSession;
    private final GraphUserCallback mUserCallback;
    private final GraphUserListCallback mListCallback;
    private Bundle mParameters = new Bundle();

    private Request(Session session, GraphUserCallback userCallback, GraphUserListCallback listCallback) {
        mSession = session;
        mUserCallback = userCallback;
        mListCallback = listCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback, null);
    }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
        return new Request(session, null, callback);
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    public Bundle getParameters() {
        return mParameters;
    }

    /**
     * This stub keeps the bundle but never reads it, so asked-for fields don't shape the answer;
     * the SDK sends them with the Graph request.
     */
    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Answers on the main thread from Session's test data, with no network call, unlike the SDK,
     * which sends an HTTP request.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        Response response;
        if (mSession == null || !mSession.isOpened()) {
            response = new Response(null, new FacebookRequestError("The session is not open"));
        } else {
            try {
                JSONObject json = mUserCallback != null ? Session.getTestProfile()
                        : new JSONObject().put("data", Session.getFriends());
                response = new Response(GraphObject.Factory.create(json), null);
            } catch (JSONException e) {
                response = new Response(null, new FacebookRequestError(e.getMessage()));
            }
        }
        GraphObject result = response.getGraphObjectAs(GraphObject.class);
        if (mUserCallback != null) {
            mUserCallback.onCompleted(result == null ? null : result.cast(GraphUser.class), response);
        } else {
            mListCallback.onCompleted(result == null ? null : result.cast(GraphMultiResult.class).getData().castToListOf(GraphUser.class), response);
        }
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }
}
