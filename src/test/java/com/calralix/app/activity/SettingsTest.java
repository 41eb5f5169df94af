/*
 * Tests the settings screen and the screens behind it under Robolectric: where each entry leads,
 * logging out through a confirmation dialog, audio settings that turn off and scale the coach's
 * voice, searching for and connecting a heart-rate belt over a shadowed Bluetooth LE stack, and
 * choosing a celebrity coach as a paying user. A static counter, reset by countPlayers and raised
 * by a ShadowMediaPlayer create listener, shows whether a sound was made, so a test must call
 * countPlayers before reading it. next() reads the shadow application's queue of started
 * activities and gives null when it is empty.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.data.UserInfo;
import com.calralix.app.managers.SoundManager;
import com.calralix.app.testutil.AppTestBase;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Jobs 21, 22 and 23: settings and log out, audio settings, the heart-rate belt, and the celebrity
 * coach (premium).
 */
public class SettingsTest extends AppTestBase {

    /**
     * Players created since the last countPlayers call. The field is static and shared by all
     * tests, so it means something only after a reset.
     */
    private static int sPlayers;

    /** Counts the players SoundManager makes; every clip plays as a short sound. */
    private static void countPlayers() {
        sPlayers = 0;
        // Every data source reports a 1000 ms length and no preparation delay, so players can be
        // set up without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sPlayers++);
    }

    private static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null means the last click started no activity.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void everyEntryOpensItsScreenAndLogOutAsksThenForgetsTheUser() throws Exception {
        logInNew("Kari");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The two arrays are matched by index.
        int[] entries = { R.id.tvSettingsMyPage, R.id.tvSettingsPersonalData, R.id.tvSettingsHeartrateSensor,
                R.id.tvSettingsPulsbelte, R.id.tvSettingsAdonnement, R.id.tvSettingsKjendiscoaching, R.id.tvSettingsAudio };
        Class<?>[] screens = { MyPagesActivity.class, PersonalDataEditingActivity.class, HeartRateActivity.class,
                TransmitterActivity.class, SubscribePremiumWithMenuActivity.class, SubscribePremiumWithMenuActivity.class,
                AudioSettingsActivity.class };
        for (int i = 0; i < entries.length; i++) {
            // Each click's started activity is read at once, so the next read sees the following
            // click.
            settings.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        // The belt entry is opened for real here, to check its help text.
        settings.findViewById(R.id.tvSettingsPulsbelte).performClick();
        assertTrue(shows(openNext(), "Which heart-rate belt can I use?"));

        settings.findViewById(R.id.tvSettingsLogout).performClick();
        assertTrue(texts(settings).contains("Would you like to log out?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After No, the stored user is kept.
        assertEquals("Kari", UserInfo.get(settings).getFirstName());
        settings.findViewById(R.id.tvSettingsLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After Yes, UserInfo.get gives null, the home screen starts and settings finishes.
        assertNull(UserInfo.get(settings));
        assertEquals(HomeActivity.class.getName(), next());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void audioSettingsTurnTheCoachsVoiceOffAndSetItsVolume() throws Exception {
        logInNew("Kari");
        countPlayers();
        Activity audio = Robolectric.buildActivity(AudioSettingsActivity.class).setup().get();
        ((CompoundButton) audio.findViewById(R.id.sound_toggle_button)).setChecked(false);
        // With the voice toggle off, Test audio creates no player.
        audio.findViewById(R.id.test_audio_button).performClick();
        assertEquals(0, sPlayers);

        ((CompoundButton) audio.findViewById(R.id.sound_toggle_button)).setChecked(true);
        ((SeekBar) audio.findViewById(R.id.volume_seek_bar)).setProgress(50);
        audio.findViewById(R.id.test_audio_button).performClick();
        // With the toggle on, one tap creates one player.
        assertEquals(1, sPlayers);
        // Bar progress 50 becomes 0.5 on the sound manager, while storage keeps 50.
        assertEquals(0.5f, SoundManager.getInstance().getVolume(), 0.001);
        assertEquals(50, (int) new UpdateableResourceStorage(audio).getAudioSettings().getVolume());
        // Setting 1 first proves that the next line puts the stored value back.
        SoundManager.getInstance().setVolume(1f);
        new UpdateableResourceStorage(audio); // as each screen makes it, the stored volume reaches the coach
        assertEquals(0.5f, SoundManager.getInstance().getVolume(), 0.001);
    }

    @Test
    public void withoutBluetoothLowEnergyTheBeltCannotBeSearched() throws Exception {
        logInNew("Kari");
        Activity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        // Without the BLE system feature declared, the search toggle is disabled.
        assertFalse(screen.findViewById(R.id.ble_device_search_toggle_button).isEnabled());
    }

    @Test
    public void beltIsSearchedConnectedAndItsHeartRateShown() throws Exception {
        logInNew("Kari");
        // Declares the BLE feature, grants the scan and connect permissions and turns the adapter
        // on before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity screen = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        TextView state = (TextView) screen.findViewById(R.id.ble_device_state_text);
        assertEquals("Not connected", state.getText().toString());

        ((CompoundButton) screen.findViewById(R.id.ble_device_search_toggle_button)).setChecked(true);
        // Moves the main looper on by half a second, so the scan started by the toggle runs and
        // the label reads Connecting….
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Connecting…", state.getText().toString());
        BluetoothDevice belt = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Delivers one scan result from the device, with RSSI -50 and no advertisement bytes,
        // through the single callback the screen registered.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(belt, -50, new byte[0]);
        idle();
        // Started services are read until the BLE service appears; if it never does, the queue
        // gives null and the loop's check throws.
        Intent start;
        do { // the menu screen binds the workout service as well
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(BluetoothLeService.class.getName()));
        // The service is built from the captured intent and given a start command by hand, because
        // Robolectric does not run started services itself.
        Robolectric.buildService(BluetoothLeService.class, start).create().startCommand(0, 1);
        // The first GATT connection the service opened on the device.
        BluetoothGatt gatt = ((ShadowBluetoothDevice) shadowOf(belt)).getBluetoothGatts().get(0);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        // Reporting STATE_CONNECTED through the service's callback moves the label to Connected.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertEquals("Connected", state.getText().toString());
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(BluetoothLeService.HEART_RATE_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // Under the Bluetooth heart-rate measurement format, a flags byte of 0 means one unsigned
        // byte of rate follows, so {0, 72} reads as 72 bpm.
        byte[] value = { 0, 72 };
        measurement.setValue(value);
        callback.onCharacteristicChanged(gatt, measurement, value);
        idle();
        describe(screen);
        assertEquals("Connected 72 bpm", state.getText().toString());

        ((CompoundButton) screen.findViewById(R.id.ble_device_search_toggle_button)).setChecked(false);
        idle();
        assertEquals("Not connected", state.getText().toString());
    }

    @Test
    public void payingUserHearsACoachAndPicksOneForTheWorkout() throws Exception {
        String email = newAccount("Per");
        markPaying(email);
        // Unlike logIn in the premium tests, this login passes true.
        LoginActivity.loginProcess(email, PASSWORD, RuntimeEnvironment.getApplication(), true,
                new UpdateableResourceStorage(RuntimeEnvironment.getApplication()));
        // Reset before the screen exists, so only players made from here on are counted.
        countPlayers();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tvSettingsKjendiscoaching).performClick();
        Activity coaching = openNext();
        describe(coaching);
        ListView list = (ListView) coaching.findViewById(R.id.lvCelebrityCoachingList);
        // Each name is followed by a semicolon, so the expected string fixes both the order and
        // the number of coaches.
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time.
            names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvCoachName)).getText() + ";";
        }
        assertEquals("Christina;Dag Otto Lauritzen;Davy Wathne;Hedda Kise;", names);
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.tvCoachVoiceSample).performClick();
        // A voice sample creates exactly one player.
        assertEquals(1, sPlayers);
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.tvCoachVoiceActive).performClick();
        // A fresh row built after the click shows the adapter's state, not just the clicked
        // view's.
        assertEquals("Chosen", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvCoachVoiceActive)).getText().toString());
        // The chosen coach is kept in storage.
        assertEquals("Dag Otto Lauritzen", new UpdateableResourceStorage(coaching).getCoach().getName());
        // opened again, the screen marks the kept coach
        Activity again = Robolectric.buildActivity(CelebrityCoachingActivity.class).setup().get();
        list = (ListView) again.findViewById(R.id.lvCelebrityCoachingList);
        // The new screen reads the stored coach: row 1 reads Chosen and row 0 reads Activate.
        assertEquals("Chosen", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvCoachVoiceActive)).getText().toString());
        assertEquals("Activate", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvCoachVoiceActive)).getText().toString());
    }
}
