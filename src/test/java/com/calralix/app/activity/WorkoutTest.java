/*
 * Runs the workout screen end to end under Robolectric with simulated GPS fixes, a simulated
 * Bluetooth heart-rate belt and a media player whose data sources are recorded. The setup enables
 * the GPS provider, hooks the media info provider so each clip the app plays is appended to
 * mPlayed, and logs in a new user. open builds the screen, gives it focus and starts MainService
 * by hand for each started service intent that carries a start extra. tap, fixAfter and pick then
 * simulate timer touches, GPS fixes and list dialog choices, each idling the main looper
 * afterwards. The tests check the recorded workout, the coach's clips and ringer mode, pause
 * handling and the prompt shown when GPS is off.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calralix.app.data.UpdateableResourceStorage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.calralix.app.managers.CoachManager;
import com.calralix.app.managers.SoundManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.services.MainService;
import com.calralix.app.testutil.AppTestBase;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 8: recording a workout on the workout screen (timer, GPS through MainService, the belt, the
 * coach's voice, standard and map views, the summary after stopping). The app's classes are
 * instrumented so that their clock is the looper's.
 */
@Config(instrumentedPackages = "com.calralix.app")
public class WorkoutTest extends AppTestBase {

    private Application mApp;
    private ShadowLocationManager mGps;
    /**
     * Every data source handed to a shadowed media player, in order; played checks membership in
     * it.
     */
    private final List<DataSource> mPlayed = new ArrayList<DataSource>();

    @Before
    public void gpsOnAndLoggedIn() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Called for each data source a shadowed MediaPlayer is given; the info returned means a
        // 10 ms clip with no preparation delay, so clips end almost at once on the looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mPlayed.add(source);
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
        mGps = shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE));
        // GPS starts enabled in every test; the GPS-off test turns it off again first.
        mGps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        logInNew("Ola");
    }

    /** The workout screen as a user opens it: shown, focused, the service it asks for started. */
    static WorkoutActivity open() {
        ActivityController<WorkoutActivity> controller = Robolectric.buildActivity(WorkoutActivity.class).setup();
        idle();
        // setup does not deliver window focus, so it is sent here as a user's opened screen would
        // receive it.
        controller.windowFocusChanged(true);
        // Robolectric records started services without running them, so each start intent is
        // popped in turn; only those with a start extra become a created and started MainService,
        // and the rest are just drained.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.hasExtra("start")) {
                Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
            }
        }
        return controller.get();
    }

    /** A tap on the timer: x 100 is the round button, x 190 the finish flag beside it. */
    static void tap(View timer, float x) {
        // Down and up share the current uptime as down time, the up coming 50 ms later at the same
        // point with y fixed at 60.
        long t = SystemClock.uptimeMillis();
        timer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 60, 0));
        timer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 60, 0));
        idle();
    }

    /** Lets time pass on the screen, then a GPS fix arrives at the workout's second and metre. */
    void fixAfter(int wait, int second, double metresNorth) {
        // Time passes first so the screen's clock moves before the fix arrives.
        ShadowLooper.idleMainLooper(wait, SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix time is the workout's start plus the given second, or just that second from
        // epoch zero while no workout exists.
        fix.setTime((WorkoutManager.getCurrentWorkout() == null ? 0 : WorkoutManager.getCurrentWorkout().getTime().getTime()) + second * 1000L);
        // One degree of latitude is taken as 111195 m, so 100 m north adds about 0.0009 degrees;
        // longitude is fixed, so distance is purely north-south.
        fix.setLatitude(59.9 + metresNorth / 111195.0);
        fix.setLongitude(10.7);
        fix.setAccuracy(5);
        // A 5 m accuracy and the current elapsed-realtime stamp make each fix a fresh, precise
        // one.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        mGps.simulateLocation(fix);
        idle();
    }

    boolean played(int clip) {
        // Matches only when the app set the clip as this android.resource URI of the package and
        // raw resource id.
        return mPlayed.contains(DataSource.toDataSource(mApp, Uri.parse("android.resource://" + mApp.getPackageName() + "/" + clip)));
    }

    /**
     * Opens a list dialog and clicks each item whose adapter entry equals the text; if none
     * matches, nothing is clicked.
     */
    static void pick(View field, String item) {
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (item.equals(dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        idle();
    }

    @Test
    public void recordsWorkoutWithGpsBeltAndCoachThenOpensSummary() throws Exception {
        new UpdateableResourceStorage(mApp).setCoach(CoachManager.getCoaches()[1]);
        mApp.getSharedPreferences("ble_sensor", 0).edit().putBoolean("device_checked", true).commit();
        // Scan and connect permissions, the LE feature and an enabled adapter are all set before
        // open so the screen can start its belt search.
        shadowOf(mApp).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        WorkoutActivity screen = open();
        // Opening the screen alone posts an ongoing notification whose tap leads back to the
        // workout screen.
        Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(WorkoutActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // the belt the screen searched for is found, connects and sends 72 bpm
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -50, new byte[0]);
        idle();
        // The belt service started after the scan result is run by hand from its recorded intent.
        ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
        BluetoothGatt gatt = ((ShadowBluetoothDevice) shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55"))).getBluetoothGatts().get(0);
        BluetoothGattCallback belt = shadowOf(gatt).getGattCallback();
        // Connection success, then a measurement change, feeds the service a reading.
        belt.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(BluetoothLeService.HEART_RATE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // In the standard heart-rate measurement, flags 0 selects the 8-bit format, so the second
        // byte is the rate.
        measurement.setValue(new byte[] {0, 72});
        belt.onCharacteristicChanged(gatt, measurement, measurement.getValue());

        // A fix at second 0 before starting gives the strongest GPS signal icon.
        fixAfter(0, 0, 0);
        ImageView signal = screen.findViewById(R.id.ivGPSSignal);
        assertEquals(R.drawable.gps_icon_max, shadowOf(signal.getDrawable()).getCreatedFromResId());
        // Cycling and a heart-rate readout are picked before starting.
        pick(screen.findViewById(R.id.tvTrainingType), "Sykling");
        pick(screen.findViewById(R.id.tvUnitSecond), "Heart rate");

        View timer = screen.findViewById(R.id.vTimer);
        // x 100 hits the round button: the workout starts and the start clip plays.
        tap(timer, 100);
        assertTrue(played(R.raw.no_okten_har_startet));
        // Fixes at 5, 15 and 25 s, at 0, 100 and 200 m north, give 0.20 km after 25 s.
        fixAfter(5, 5, 0);
        fixAfter(10, 15, 100);
        fixAfter(10, 25, 200);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(describe(screen).contains("Hi Ola! | Sykling | Time | 00 | : | 00 | : | 25 | Distance: | 0.20 km | Heart rate: | 72 bpm"));

        // The map view shows the same time and distance, with a line through the three fixes taken
        // while running.
        screen.findViewById(R.id.btMap).performClick();
        idle();
        assertTrue(describe(screen).endsWith("Time | 00:00:25 | Distance | 0.20 km"));
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map_view)).getMap();
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        screen.findViewById(R.id.ivArrowLeft).performClick();
        // The arrow leaves the map and shows the standard content again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flWorkoutContent).getVisibility());

        // A second tap on the round button pauses; the tap at x 190 then hits the finish flag and
        // ends the workout.
        tap(timer, 100);
        assertTrue(played(R.raw.no_pause));
        tap(timer, 190);
        ShadowLooper.idleMainLooper(1, SECONDS);
        Intent summary = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WorkoutSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The summary is started with mode 3, and the finished workout stays current.
        assertEquals(3, summary.getIntExtra("mode", 0));
        Workout workout = WorkoutManager.getCurrentWorkout();
        assertEquals("Sykling", workout.getActivityType().getNameNor());
        // 0.2 km from the 200 m of fixes; the average pulse is the single 72 bpm reading.
        assertEquals(0.2, workout.getDistanceInKm(), 0.001);
        assertEquals(72, workout.getAvgHeartrate());
        // Any one of the four closing greetings is accepted, since only one of them is played.
        assertTrue(played(R.raw.dag_slutthilsen1) || played(R.raw.dag_slutthilsen2) || played(R.raw.dag_slutthilsen3) || played(R.raw.dag_slutthilsen4));
        assertTrue(played(R.raw.no_vel_gjennomfort));
        // Destroys the belt service the test started by hand.
        service.destroy();
    }

    @Test
    public void coachsClipsPlayInTurnAndTheRingerModeIsGivenBack() {
        ReflectionHelpers.setStaticField(SoundManager.class, "sInstance", null); // made on this test's app
        SoundManager sound = SoundManager.getInstance();
        AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);

        // Finishing a session sets exactly two data sources within one second, the last being the
        // well-done clip.
        sound.finishingSession();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(played(R.raw.no_vel_gjennomfort));
        assertEquals(2, mPlayed.size());

        // with a headset the ringer is left alone, so the mode the user chose stays
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The ringer is silent and a wired headset is on before the coach speaks.
        audio.setWiredHeadsetOn(true);
        sound.speakSentence("Distance", true);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // sounds turned off while the coach speaks: the rest is dropped and the ringer given back
        audio.setWiredHeadsetOn(false);
        sound.speakSentence("Distance 5 km", true);
        // Without a headset the ringer is switched to normal while the sentence plays.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Turning sounds off mid-sentence drops the remaining clips, and the ringer goes back to
        // silent, the mode it had before speaking.
        sound.setEnabledSounds(false);
        ShadowLooper.idleMainLooper(1, SECONDS);
        sound.setEnabledSounds(true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void pauseLeavesItsTimeAndFixesOut() {
        // Timeline: start, fixes at 0 s and 10 s, pause, 60 s of waiting with a fix at 70 s,
        // resume, then 10 s more.
        View timer = open().findViewById(R.id.vTimer);
        tap(timer, 100);
        fixAfter(0, 0, 0);
        fixAfter(10, 10, 100);
        tap(timer, 100);
        fixAfter(60, 70, 700);
        tap(timer, 100);
        ShadowLooper.idleMainLooper(10, SECONDS);
        Workout workout = WorkoutManager.getCurrentWorkout();
        // 20 s = 10 s before the pause + 10 s after resuming; the 60 s spent paused are left out.
        assertEquals(20, workout.updateDuration());
        // The fix at 70 s arrived during the pause and is not kept, leaving the two from before
        // it.
        assertEquals(2, workout.getCoordData().size());
    }

    @Test
    public void gpsOffRefusesTheStartAndOffersTheSettings() {
        mGps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WorkoutActivity screen = open();
        // Clears any current workout so the null check below shows the tap created none.
        WorkoutManager.setCurrentWorkout(null);
        tap(screen.findViewById(R.id.vTimer), 100);
        // With GPS off, the start tap shows a yes/no prompt instead of starting.
        assertTrue(describe(screen).contains("Alert | GPS is off. Turn it on? | No | Yes"));
        assertNull(WorkoutManager.getCurrentWorkout());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Yes opens the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
    }
}
