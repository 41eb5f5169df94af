package com.calralix.app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.calralix.app.GlobalApp;
import com.calralix.app.model.WorkoutLocation;
import com.calralix.app.model.WorkoutSession;
import com.calralix.app.utils.Logger;

/**
 * Receives GPS fixes while MainService tracks, and hands them to the workout session while a
 * workout records its route (started, not paused or stopped, and an activity type with distance).
 */
public class TrackLocationManager implements LocationListener {

    private static TrackLocationManager sInstance;

    private LocationManager mLocationManager;
    private WorkoutSession mWorkoutSession;
    /**
     * Whether the workout records its route at all; resumeWorkout returns to it.
     */
    private boolean mInitialRecording;
    private boolean mRecording;

    public static TrackLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new TrackLocationManager();
        }
        return sInstance;
    }

    /**
     * Asking again with the same listener replaces the earlier request, so repeated calls are safe.
     */
    public void startTrackingLocation() {
        mLocationManager = (LocationManager) GlobalApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Does nothing when tracking was never started.
     */
    public void stopTrackingLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    public void setWorkout(WorkoutSession workoutSession) {
        mWorkoutSession = workoutSession;
    }

    /**
     * Changes only the state a later resumeWorkout returns to, not whether the route is recorded
     * now.
     */
    public void setInitialRecording(boolean initialRecording) {
        mInitialRecording = initialRecording;
    }

    /**
     * This flag is what resumeWorkout restores. A workout started without recording stays
     * unrecorded through pause and resume.
     */
    public void startWorkout(boolean recordLocation) {
        mInitialRecording = recordLocation;
        mRecording = recordLocation;
    }

    public void pauseWorkout() {
        mRecording = false;
    }

    public void resumeWorkout() {
        mRecording = mInitialRecording;
    }

    /**
     * Leaves mInitialRecording as it is; only startWorkout and setInitialRecording change it.
     */
    public void stopWorkout() {
        mRecording = false;
    }

    public boolean isRecording() {
        return mRecording;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes keep arriving whenever tracking runs. They are dropped here while not recording or
        // when no session is set.
        if (mRecording && mWorkoutSession != null) {
            mWorkoutSession.handleLocation(new WorkoutLocation(location));
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
