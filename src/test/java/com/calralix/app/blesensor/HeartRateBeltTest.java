/*
 * Runs a heart rate belt through the Bluetooth LE flow against Robolectric's shadow adapter and
 * GATT: BleSensorManager scans, a simulated scan hit makes it start BluetoothLeService with the
 * device address, and the service's GATT callback is then driven by hand. Screen is the listener
 * that records each callback, and every simulated event is followed by idling the main looper so
 * posted callbacks land before the asserts. The steps must run in this order, since each one reads
 * what the one before produced: the started-service intent, the GATT the service opened, and that
 * GATT's callback.
 */
package com.calralix.app.blesensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.tv2.sporty.app.blesensor.BleSensorManager;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sporty.app.blesensor.BluetoothLeService.DeviceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class HeartRateBeltTest {

    /**
     * A real Activity, so it can serve as both the manager's context and its listener; each field
     * keeps only the latest value reported, for the asserts.
     */
    public static class Screen extends Activity implements BleSensorManager.BleDeviceListener {
        boolean started;
        DeviceState state;
        String heartRate;
        public void onBleServiceStarted() { started = true; }
        public void onBleConnectionStateUpdated(DeviceState s) { state = s; }
        public void onBleHeartRateChanged(String hr) { heartRate = hr; }
    }

    /**
     * Wraps the bytes in a notifying heart rate measurement characteristic and delivers it through
     * the callback overload that also takes the value, then idles the looper so the listener hears
     * the new rate before returning.
     */
    private static void notify(BluetoothGatt gatt, BluetoothGattCallback cb, byte... value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(BluetoothLeService.HEART_RATE_MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.setValue(value);
        cb.onCharacteristicChanged(gatt, c, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beltFoundConnectsAndReadsBothFormats() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Both runtime Bluetooth permissions are granted before the manager starts scanning or the
        // service connects.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        // The checked flag and the CONNECTING state are asserted right after this call, before any
        // device has been found.
        new BleSensorManager(screen).startBleDevice();
        assertTrue(BleSensorManager.loadDeviceCheckedFlag(screen));
        assertEquals(DeviceState.CONNECTING, screen.state);
        // The single registered LE scan callback receives the device at -50 dBm with an empty scan
        // record; the asserts below expect that to report the service started and to start the
        // service for this address.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.started);
        Intent start = shadowOf(screen.getApplication()).getNextStartedService();
        assertEquals("00:11:22:33:44:55", start.getStringExtra(BluetoothLeService.EXTRA_DEVICE_ADDRESS));

        // startCommand(0, 1) passes flags 0 and start id 1, so the service's onStartCommand
        // handles the intent carrying the address.
        ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class, start).create().startCommand(0, 1);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The first GATT opened on the device is the service's, and its callback is what the test
        // drives from here on.
        BluetoothGatt gatt = ((ShadowBluetoothDevice) shadowOf(device)).getBluetoothGatts().get(0);
        BluetoothGattCallback cb = shadowOf(gatt).getGattCallback();
        cb.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeviceState.CONNECTED, screen.state);

        // Per the Bluetooth heart rate measurement format, flags bit 0 clear means one unsigned
        // byte follows, so 72 is read as 72 bpm.
        notify(gatt, cb, (byte) 0x00, (byte) 72);
        assertEquals(72, BluetoothLeService.getHeartRate());
        assertEquals("72", screen.heartRate);
        // Flags bit 0 set means a little-endian 16-bit value: 0x2C + 0x01 × 256 = 44 + 256 = 300.
        notify(gatt, cb, (byte) 0x01, (byte) 0x2C, (byte) 0x01);
        assertEquals(300, BluetoothLeService.getHeartRate());

        // Destroying the service must report DISCONNECTED to the listener and reset the static
        // heart rate to 0.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeviceState.DISCONNECTED, screen.state);
        assertEquals(0, BluetoothLeService.getHeartRate());
    }
}
