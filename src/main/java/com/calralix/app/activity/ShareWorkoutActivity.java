/*
 * Shares the current workout to Facebook through the Simple Facebook library, as a chain of
 * callbacks. A tap logs in if needed, and a successful login calls postToFacebook. That method
 * builds the text and requests publish permission, and the permission listener then publishes the
 * feed, whose outcome is shown in a dialog. One ProgressDialog serves the login and publish steps:
 * their onThinking callbacks show it and every other callback dismisses it. The SimpleFacebook
 * instance is fetched in onResume and onActivityResult, and results from the library's own screens
 * are forwarded to it.
 */
package com.calralix.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sromku.simple.fb.Permissions;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.tv2.sprottracker.R;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.utils.Logger;

import roboguice.inject.InjectView;

public class ShareWorkoutActivity extends SlidingPanelActivity implements View.OnClickListener {

    @InjectView(R.id.btPubFacebook)
    Button mBtnFacebook;

    /**
     * Only publish permission is configured; postToFacebook requests it.
     */
    Permissions[] permissions = new Permissions[]{
            Permissions.PUBLISH_ACTION
    };
    private SimpleFacebook.OnLoginListener mOnLoginListener;
    private ProgressDialog mProgress;
    private SimpleFacebook mSimpleFacebook;
    private SimpleFacebook.OnPublishListener mOnPublishListener;
    private SimpleFacebook.OnPermissionListener mOnPermissionListener;
    private Workout mCurrentWorkout;
    /**
     * Written by postToFacebook and read later by the permission listener, so it must be built
     * before requestPublish is called.
     */
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_workout);
        setTitle(R.string.share_workout);
        mProgress = new ProgressDialog(this);
        // The workout is taken once here. Both postToFacebook and the feed link read this
        // reference.
        mCurrentWorkout = WorkoutManager.getCurrentWorkout();
        // Create a conf with scope to ask for permission
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getResources().getString(R.string.facebook_app_id))
                .setNamespace("sprottracker").setPermissions(permissions).build();
        // The configuration is set globally in onCreate, before any getInstance call in onResume
        // or onActivityResult.
        SimpleFacebook.setConfiguration(configuration);
        // Login listener
        mOnLoginListener = new SimpleFacebook.OnLoginListener() {

            @Override
            public void onFail(String reason) {
                Log.w("CalraLix", reason);
                mProgress.dismiss();
                showMessage(getString(R.string.facebook), getString(R.string.failed_to_login), null);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("CalraLix", "Bad thing happened", throwable);
                mProgress.dismiss();
            }

            @Override
            public void onThinking() {
                // show progress bar or something to the user while login is happening
                mProgress.setTitle(R.string.facebook);
                mProgress.setMessage(getString(R.string.logging_in));
                mProgress.setCancelable(false);
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.show();
                Log.i("CalraLix", "In progress");
            }

            @Override
            public void onLogin() {
                Log.i("CalraLix", "Logged in");
                mProgress.dismiss();
                // A login started from the share button goes straight on to posting, with no
                // second tap.
                postToFacebook();
            }

            @Override
            public void onNotAcceptingPermissions() {
                Log.w("CalraLix", "User didn't accept read permissions");
                // Refused permissions show no message; only the progress dialog is closed.
                mProgress.dismiss();
            }

        };

        mOnPublishListener = new SimpleFacebook.OnPublishListener() {

            @Override
            public void onFail(String reason) {
                Logger.v("reason " + reason);
                mProgress.dismiss();
                showMessage(getString(R.string.facebook), getString(R.string.failed_to_publish), null);

            }

            @Override
            public void onException(Throwable throwable) {
                Logger.e(throwable);
                mProgress.dismiss();
            }

            @Override
            public void onThinking() {
                // show progress bar or something to the user while publishing
                mProgress.setTitle(R.string.facebook);
                mProgress.setMessage(getString(R.string.publishing));
                mProgress.setCancelable(false);
                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.show();
                Log.i("CalraLix", "In progress");
            }

            @Override
            public void onComplete(String postId) {
                mProgress.dismiss();
                showMessage(getString(R.string.facebook), getString(R.string.your_results_were_posted_on_your_news_feed),
                        null);
                Log.i("CalraLix", "Published successfully. The new post id = " + postId);
            }

        };

        // This listener leaves the progress dialog alone. The publish listener shows and closes it
        // during publishing.
        mOnPermissionListener = new SimpleFacebook.OnPermissionListener() {

            @Override
            public void onThinking() {
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("CalraLix", "Bad thing happened", throwable);
            }

            @Override
            public void onFail(String reason) {
                showMessage(getString(R.string.facebook), getString(R.string.failed_to_get_permissions), null);
                Log.w("CalraLix", reason);
            }

            @Override
            public void onSuccess(String accessToken) {
                Log.i("CalraLix", "Publish permissions granted");
                // The feed is built and published only once the permission is granted.
                Feed feed = new Feed.Builder().setMessage(message)
                        .setPicture(getString(R.string.facebook_workout_picture_url))
                        .setName(getString(R.string.click_here_for_map_and_details)).setLink(
                                getString(R.string.url_view_workout, mCurrentWorkout.getId()))
                        .build();
                // The feed link is formatted from a string resource with the workout id. The
                // publish listener reports success or failure in a dialog.
                mSimpleFacebook.publish(feed, mOnPublishListener);
            }

            @Override
            public void onNotAcceptingPermissions() {
                Log.w("CalraLix", "User didn't accept publish permissions");
            }
        };


    }

    public void postToFacebook() {
        // A workout with zero or negative duration is not posted. Only a notice is shown, and no
        // permission is requested.
        if (mCurrentWorkout.getDurationInSeconds() <= 0) {
            showMessage(getString(R.string.app_name),
                    getString(R.string.there_are_no_results_upload), null);
        } else {
            // Splits the duration into hours, minutes and seconds. 3725 s gives 1, "02", "05".
            int seconds = mCurrentWorkout.getDurationInSeconds() % 60;
            int hours = ((mCurrentWorkout.getDurationInSeconds()) / 60) / 60;
            // Whole hours are subtracted before dividing, so minutes stay between 0 and 59. For
            // 3725 s: 3725 − 3600 = 125, and 125 / 60 = 2.
            int minutes = (mCurrentWorkout.getDurationInSeconds() - (hours * 60 * 60)) / 60;
            // The format string receives four arguments: the full name, unpadded hours, and
            // two-digit minutes and seconds.
            message = getString(R.string.trained_with_calralix, getUser().generateFullname(),
                    String.format("%d", hours), String.format("%02d", minutes), String.format("%02d", seconds));

            // The coach line and the workout comment are each appended on a new line, only when
            // present.
            if (getResourceStorage().hasCoach()) {
                message += "\n" + getString(R.string.my_motivator, getResourceStorage().getCoach().getName());
            }
            if (mCurrentWorkout.hasComments()) {
                message += "\n" + mCurrentWorkout.getComment();
            }
            // Publish permission is requested first; its listener builds and publishes the feed.
            mSimpleFacebook.requestPublish(mOnPermissionListener);
        }
    }

    /**
     * The parameter named message shadows the field, so showing a dialog never changes the text
     * being posted. With a null listener, OK just cancels the dialog; otherwise the given listener
     * handles OK.
     */
    public void showMessage(String title, String message, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message);
        if (listener == null) {
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
        } else {
            dialog.setPositiveButton(R.string.ok, listener);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPubFacebook:
                // A logged-in session posts at once. Otherwise posting waits for the login
                // listener's onLogin.
                if (mSimpleFacebook.isLogin()) {
                    postToFacebook();
                } else {
                    mSimpleFacebook.login(mOnLoginListener);
                }

                break;
            case R.id.tvShareWorkoutBack:
                onBackPressed();
                break;
            case R.id.btTakeSportyPicture:

                startActivity(new Intent(getApplicationContext(), TakeSportyPictureActivity.class));
                break;
            case R.id.tvShareWorkoutNext:
                // Next goes to the workout screen and closes this one.
                Intent intent = new Intent(this, WorkoutActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instance is fetched in onResume, which runs before any click, so onClick never sees
        // it unset; onActivityResult, which can come first, fetches it too.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards the result so the SDK can finish the login or permission flow it started. A
        // screen the system recreated gets the result before onResume, so the instance is fetched.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        // The SDK handles the result before the superclass sees it.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
