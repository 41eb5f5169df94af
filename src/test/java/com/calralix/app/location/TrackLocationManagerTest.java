/*
 * Checks that TrackLocationManager adds GPS distance to a Workout's session only while recording,
 * with fixes pushed through the shadow LocationManager. Setup follows the app's own order: clear
 * and time the workout, start tracking, hand over the session, then start recording. Every fix is
 * followed by idling the main looper so the listener has run before the distance is read.
 */
package com.calralix.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.calralix.app.GlobalApp;
import com.calralix.app.model.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TrackLocationManagerTest {
    /**
     * Wall-clock start in epoch milliseconds; each fix's time is offset from it.
     */
    private static final long START = 1700000000000L;

    /**
     * Builds a fix the given seconds after START and metres north of a fixed point, at 5 m
     * accuracy.
     */
    private static Location fix(int seconds, double metresNorth) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(START + seconds * 1000L);
        // 111195 m is roughly one degree of latitude, so 100 m north adds 100 / 111195 ≈
        // 0.0008993°.
        location.setLatitude(59.9 + metresNorth / 111195.0);
        location.setLongitude(10.7);
        location.setAccuracy(5);
        // The long literal makes the product long: 40 s gives 40,000,000,000 ns, which would
        // overflow an int.
        location.setElapsedRealtimeNanos(seconds * 1000000000L);
        return location;
    }

    /** Fixes reach the session while recording, and none while paused or stopped. */
    @Test
    public void fixesAddDistanceOnlyWhileRecording() {
        Context app = GlobalApp.getInstance();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Workout workout = new Workout(app);
        workout.clear(); // as WorkoutActivity starts a session
        workout.setTime(new Date(START));
        TrackLocationManager manager = TrackLocationManager.getInstance();
        manager.startTrackingLocation(); // as MainService does while the workout screen is up
        manager.setWorkout(workout.getWorkoutSession());
        manager.startWorkout(true);

        gps.simulateLocation(fix(0, 0));
        gps.simulateLocation(fix(10, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Fixes at 0 m and 100 m give 0.1 km.
        assertEquals(0.1, workout.getDistanceInKm(), 0.001);

        manager.pauseWorkout();
        assertFalse(manager.isRecording());
        // This fix at 200 m arrives while paused, and the unchanged 0.1 km shows it is not
        // counted.
        gps.simulateLocation(fix(20, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.1, workout.getDistanceInKm(), 0.001);

        // resumeWorkout is preceded by setInitialRecording(true), and the 0.2 km expected after
        // the next fix means the 100 m from the last fix before the pause (at 100 m) to this 200 m
        // fix is counted.
        manager.setInitialRecording(true);
        manager.resumeWorkout();
        gps.simulateLocation(fix(30, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.2, workout.getDistanceInKm(), 0.001);

        manager.stopWorkout();
        manager.stopTrackingLocation();
        // After stopping, a fix 200 m further adds nothing, so the distance stays at 0.2 km.
        gps.simulateLocation(fix(40, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isRecording());
        assertEquals(0.2, workout.getDistanceInKm(), 0.001);
    }
}
