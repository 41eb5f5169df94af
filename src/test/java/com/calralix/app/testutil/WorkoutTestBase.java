package com.calralix.app.testutil;

import com.calralix.app.data.UserInfo;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Heartrate;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutLocation;
import com.tv2.sporty.app.blesensor.BluetoothLeService;

import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the tests of a done workout's screens: a workout recorded the way WorkoutActivity
 * leaves it in WorkoutManager.
 */
public abstract class WorkoutTestBase extends AppTestBase {

    /** Records a workout of the given fixes, one every 60 s and each 250 m further north. */
    public static Workout record(int fixes, boolean withPulse) {
        // The first fix is the origin, so n fixes need n - 1 steps. With fixes = 0 the array size
        // is negative and this throws.
        double[] steps = new double[fixes - 1];
        java.util.Arrays.fill(steps, 250);
        return record(60, withPulse, steps);
    }

    /**
     * Records a workout through its WorkoutSession: a GPS fix every secondsApart, each the next
     * step's metres further north (with a pulse reading per fix when withPulse), then stops it as
     * WorkoutActivity does. No belt is connected: a belt service left by an earlier test is ended
     * first.
     */
    public static Workout record(int secondsApart, boolean withPulse, double... steps) {
        int fixes = steps.length + 1;
        Robolectric.buildService(BluetoothLeService.class).create().destroy();
        // Robolectric's media player needs media info for each data source, so every source gets
        // empty info. This lets any sound the workout plays load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Workout workout = new Workout();
        WorkoutManager.setCurrentWorkout(workout);
        workout.clear();
        // The whole run ends just before now. For example, record(5, ...) starts 300 s ago and its
        // last fix lands at 240 s, a minute before now.
        long start = System.currentTimeMillis() - fixes * secondsApart * 1000L;
        workout.setStartTime(start);
        workout.setActivityType(ActivityTypeManager.getData().getFirst());
        workout.setIntensity(2);
        workout.setTime(new Date(start));
        double north = 0;
        for (int i = 0; i < fixes; i++) {
            north += i == 0 ? 0 : steps[i - 1];
            WorkoutLocation fix = new WorkoutLocation("gps");
            // One degree of latitude is taken as 111195 m, so a 250 m step adds about 0.00225
            // degrees.
            fix.setLatitude(59.9 + north / 111195.0);
            fix.setLongitude(10.75);
            fix.setAltitude(100 + i * 5);
            fix.setAccuracy(5);
            fix.setTime(start + i * secondsApart * 1000L);
            workout.setDurationInSeconds(i * secondsApart);
            workout.getWorkoutSession().handleLocation(fix);
            if (withPulse) {
                // Pulse dates count i * secondsApart ms from the epoch. Fix times count from
                // start.
                workout.getHeartrateData().add(new Heartrate(120 + i, new Date(i * secondsApart * 1000L)));
            }
        }
        workout.countCalories(UserInfo.get(RuntimeEnvironment.getApplication()));
        return workout;
    }
}
