/*
 * Runs a live workout screen: a timer view starts, pauses, resumes and stops a session, and each
 * step drives the shared Workout, the location tracker and spoken cues. Two fragments show the
 * same Workout in a standard view and a map view, and only one is visible at a time. Two
 * self-reposting one-second tasks refresh both fragments: one while a session runs, which also
 * updates the duration, and one that only refreshes data while a heart-rate device is set up and
 * nothing is recording. A static reference lets other code reach the live screen, and the running
 * workout is registered with WorkoutManager so the route screen can read it.
 */
package com.calralix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tv2.sporty.app.blesensor.BleSensorManager;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;
import com.calralix.app.fragment.WorkoutBaseFragment;
import com.calralix.app.fragment.WorkoutFragment;
import com.calralix.app.fragment.WorkoutMapFragment;
import com.calralix.app.location.GPSSignalDetector;
import com.calralix.app.location.TrackLocationManager;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.ActivityTypeList;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.BaseAsyncTask;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.services.MainService;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;
import com.calralix.app.view.WorkoutTimer;

import java.util.Date;

import roboguice.inject.InjectView;

public class WorkoutActivity extends SocialSlidingPanelActivity implements BleSensorManager.BleDeviceListener {

    /**
     * Set in onCreate and cleared only in finish(), so it is null before creation and after
     * finishing.
     */
    private static WorkoutActivity sInstance;

    /**
     * Both fragments are created once and share mWorkout, so a refresh on either shows the same
     * session state.
     */
    private WorkoutMapFragment mFragmentMap = new WorkoutMapFragment();
    private WorkoutFragment mFragmentStandard = new WorkoutFragment();
    @InjectView(R.id.flWorkoutMapContent)
    View mContentMap;
    @InjectView(R.id.flWorkoutContent)
    View mContentStandard;
    @InjectView(R.id.vTimer)
    WorkoutTimer mTimer;

    private Handler mHandler = new Handler();
    private Handler mHeartrateHandler = new Handler();

    /**
     * Updates the workout duration and redraws both fragments, then reposts itself every 1000 ms.
     * It keeps running until sessionPaused or onDestroy removes it.
     */
    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            mWorkout.updateDuration();
            mFragmentStandard.updateData();
            mFragmentMap.updateData();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Same one-second loop as mTimerTask but without updating the duration. It refreshes the
     * fragments while no session is recording, so values such as heart rate can still change on
     * screen.
     */
    private Runnable mHeartrateTimerTask = new Runnable() {
        @Override
        public void run() {
            mFragmentStandard.updateData();
            mFragmentMap.updateData();
            mHeartrateHandler.postDelayed(this, 1000);
        }
    };

    private Workout mWorkout = new Workout(this);
    private TrackLocationManager mTrackLocationManager;
    /**
     * Set from outside through setWorkoutClearRequired and checked in onResume. It is reset to
     * false after one clear.
     */
    private boolean mWorkoutClearRequired;
    /**
     * Wall-clock time in ms when the session was paused, used by sessionResumed to find the pause
     * length.
     */
    private long mWorkoutPause;
    private BleSensorManager mBleSensorManager;

    public static WorkoutActivity getInstance() {
        return sInstance;
    }

    @Override
    public void finish() {
        sInstance = null;
        super.finish();
    }

    @Override
    public boolean isShowLogoLabel() {
        return true;
    }

    public void setWorkoutClearRequired(boolean workoutClearRequired) {
        mWorkoutClearRequired = workoutClearRequired;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
        setTitle(R.string.loping);
        sInstance = this;
        mTrackLocationManager = TrackLocationManager.getInstance();

        //set listeners for changing workout fragments
        mFragmentStandard.setOnAction(new WorkoutBaseFragment.OnAction() {
            @Override
            public void onChangeMode() {
                Logger.v("onChangeMode");
                mContentStandard.setVisibility(View.GONE);
                mContentMap.setVisibility(View.VISIBLE);
            }

        });

        mFragmentMap.setOnAction(new WorkoutBaseFragment.OnAction() {
            @Override
            public void onChangeMode() {
                Logger.v("onChangeMode");
                mContentStandard.setVisibility(View.VISIBLE);
                mContentMap.setVisibility(View.GONE);
            }
        });

        //set default activity type for workout
        mWorkout.setActivityType(ActivityTypeManager.getData().getData().get(0));

        mFragmentStandard.setWorkout(mWorkout);
        mFragmentStandard.setUser(getUser());
        // Timer events (start, pause, resume, stop) arrive through mTimerAction, defined further
        // down.
        mTimer.setOnAction(mTimerAction);

        mFragmentMap.setWorkout(mWorkout);
        mFragmentMap.setUser(getUser());

        final FragmentManager fragMgr = getSupportFragmentManager();
        final FragmentTransaction transaction = fragMgr.beginTransaction();
        transaction.add(R.id.flWorkoutContent, mFragmentStandard);
        transaction.add(R.id.flWorkoutMapContent, mFragmentMap);
        transaction.commit();

        loadFriendRequests();
        connectToBleDevice();
    }

    @Override
    protected void onDestroy() {
        Logger.v();
        // super.onDestroy is wrapped so that an exception there is only logged and the two timer
        // loops below are still removed.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.e(e);
        }
        mHandler.removeCallbacks(mTimerTask);
        mHeartrateHandler.removeCallbacks(mHeartrateTimerTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //clear workout if needed
        if (mWorkout != null && (mWorkout.isDeleted() || mWorkoutClearRequired)) {
            mWorkoutClearRequired = false;
            mWorkout.clear();
            mFragmentMap.updateData();
            mFragmentStandard.updateData();
            mTimer.reset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkUserSession();
        // The heart-rate loop runs only while the screen is started; onStop removes it.
        startHeartrateTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        mHeartrateHandler.removeCallbacks(mHeartrateTimerTask);
    }



    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // The timer is positioned only once the window has focus, because getLocationInWindow and
        // getHeight give real values only after layout.
        if (hasFocus) {
            Logger.v();
            setTimerPosition();
            if (getMainService() != null) {
                // With the service present but idle, tracking and its notification start here.
                // Without the service it is started with a "start" extra.
                if (!getMainService().isTracking()) {
                    getMainService().trackLocation();
                    getMainService().showNotification();
                    updateActivityTypes();
                    Logger.v("show notification");
                }
            } else {
                Logger.v();
                Intent intent = new Intent(WorkoutActivity.this, MainService.class);
                intent.putExtra("start", true);
                startService(intent);
                updateActivityTypes();
            }
        }
    }

    // Timer actions
    private WorkoutTimer.Action mTimerAction = new WorkoutTimer.Action() {
        @Override
        public void onStart() {
            sessionStarted();
        }

        @Override
        public void onResume() {
            sessionResumed();
        }

        @Override
        public void onPause() {
            sessionPaused();
        }

        @Override
        public void onStop() {
            sessionStopped();
        }

        @Override
        public boolean canStart() {
            // Blocks a start only when the activity type measures distance and GPS is off. The
            // dialog offers the location settings, and false is returned either way, so the user
            // must press start again after turning GPS on.
            if (mWorkout.getActivityType() != null && mWorkout.getActivityType().getHasDistance()
                    && !GPSSignalDetector.isGpsEnabled(WorkoutActivity.this)) {
                DialogUtil.confirm(WorkoutActivity.this, R.string.alert, getString(R.string.gps_disabled), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                        }
                    }
                });
                return false;
            } else {
                return true;
            }
        }
    };

    private void sessionPaused() {
        // The pause time is stored so sessionResumed can push the start time forward by the pause
        // length.
        mWorkoutPause = System.currentTimeMillis();
        mHandler.removeCallbacks(mTimerTask);
        mTrackLocationManager.pauseWorkout();
        mWorkout.getWorkoutSession().speakSessionPaused();
        startHeartrateTimer();
    }

    private void sessionResumed() {
        Logger.v("activity type HasDistance = " + (mWorkout.getActivityType() != null && mWorkout.getActivityType().getHasDistance()));
        // Location recording restarts only for activity types that measure distance.
        mTrackLocationManager.setInitialRecording(mWorkout.getActivityType() != null && mWorkout.getActivityType().getHasDistance());
        //shift start time by the length of the pause
        long diff = System.currentTimeMillis() - mWorkoutPause;
        // Example: if the pause began at 100000 ms and the resume comes at 130000 ms, diff is
        // 30000, so the start time moves 30 s later.
        mWorkout.setStartTime(mWorkout.getStartTime() + diff);
        mTrackLocationManager.resumeWorkout();
        mWorkout.getWorkoutSession().speakSessionResumed();
        // The heart-rate loop stops because mTimerTask now refreshes the fragments itself.
        mHeartrateHandler.removeCallbacks(mHeartrateTimerTask);
        mHandler.postDelayed(mTimerTask, 1000);
    }

    private void sessionStarted() {
        Logger.v("session started");
        // Registers this workout as the current one; WorkoutRouteActivity reads it from
        // WorkoutManager.
        WorkoutManager.setCurrentWorkout(mWorkout);
        // clear() comes before the new start time is set, so the values reset there do not
        // overwrite it.
        mWorkout.clear();
        mWorkout.setStartTime(System.currentTimeMillis());
        mTrackLocationManager.setWorkout(mWorkout.getWorkoutSession());
        if (getResourceStorage().hasCoach()) {
            mWorkout.getWorkoutSession().setCoach(getResourceStorage().getCoach());
        }

        //update activity type
        mWorkout.setActivityType(mFragmentStandard.getActivityType());
        mFragmentStandard.setWorkout(mWorkout);
        mFragmentMap.setWorkout(mWorkout);
        mHeartrateHandler.removeCallbacks(mHeartrateTimerTask);
        mHandler.postDelayed(mTimerTask, 1000);

        //save intensity and time of workout
        mWorkout.setIntensity(getUser().getDetails().getWorkoutLevel());
        mWorkout.setTime(new Date());

        //start recording location if needed
        Logger.v("activity type HasDistance = " + (mWorkout.getActivityType() != null && mWorkout.getActivityType().getHasDistance()));
        mTrackLocationManager.startWorkout(mWorkout.getActivityType() != null && mWorkout.getActivityType().getHasDistance());
        mWorkout.getWorkoutSession().speakSessionStartSentence();

        //update data
        mFragmentStandard.updateData();
        mFragmentMap.updateData();
        //save selected activity type
        getResourceStorage().saveActivityType(mWorkout.getActivityType().getId());
    }

    private void sessionStopped() {
        //counting workout calories
        mWorkout.countCalories(getUser());
        //stopping workout
        mTrackLocationManager.stopWorkout();
        mWorkout.getWorkoutSession().speakSessionEndSentence();
        //drawing workout route
        mFragmentMap.drawRoute(0);
    }

    private void setTimerPosition() {
        // Centres the floating timer vertically on the placeholder in the standard fragment.
        // Example: placeholder top at 300 px and parent top at 100 px in the window, placeholder
        // 200 px tall, timer 120 px tall: 200 + (200 - 120) / 2 = 240.
        View holder = mFragmentStandard.getView().findViewById(R.id.rlTimerPlace);
        int holderLocation[] = new int[2];
        int parentLocation[] = new int[2];
        holder.getLocationInWindow(holderLocation);
        View parent = (View) mTimer.getParent();
        parent.getLocationInWindow(parentLocation);
        mTimer.setY(holderLocation[1] - parentLocation[1] + (holder.getHeight() - mTimer.getHeight()) / 2);
        mTimer.setVisibility(View.VISIBLE);
    }

    private void updateActivityTypes() {
        // When the update flag is unset, this call only sets it and skips the request, so the
        // activity list is fetched on a later call. The fetch runs in the background through
        // ConcurrentManager.
        if (!ActivityTypeManager.isRequiredUpdate()) {
            ActivityTypeManager.setRequiredUpdate(true);
            return;
        }
        ConcurrentManager.execute(new BaseAsyncTask<Boolean>() {
            @Override
            public Boolean runInBackground() throws Exception {
                ActivityTypeList activityTypeList = ApiQuery.Activity.getActivities();
                ActivityTypeManager.updateData(activityTypeList);
                Logger.v("activity type data was updated");
                return true;
            }
        });
    }

    private void connectToBleDevice() {
        boolean deviceCheckedFlag = BleSensorManager.loadDeviceCheckedFlag(this);
        // A BLE sensor connection starts only if a device was chosen earlier, the BLE service is
        // not already running, and the phone supports BLE.
        if (deviceCheckedFlag && !BluetoothLeService.isRunning() && BleSensorManager.checkBleSupport(this)) {
            mBleSensorManager = new BleSensorManager(this);
            mBleSensorManager.startBleDevice();
        }
    }

    @Override
    public void onBleServiceStarted() {

    }

    @Override
    public void onBleConnectionStateUpdated(BluetoothLeService.DeviceState state) {

    }

    @Override
    public void onBleHeartRateChanged(final String heartrate) {

    }

    private void startHeartrateTimer() {
        // Restarts the heart-rate loop only when a device is set up and no session is recording.
        // The callback is removed first so repeated calls never queue two loops.
        if (BleSensorManager.loadDeviceCheckedFlag(this) && !mTrackLocationManager.isRecording()) {
            mHeartrateHandler.removeCallbacks(mHeartrateTimerTask);
            mHeartrateHandler.postDelayed(mHeartrateTimerTask, 1000);
        }
    }

}
