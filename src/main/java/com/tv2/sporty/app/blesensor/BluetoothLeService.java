/*
 * Owns one GATT connection to a heart-rate belt. onStartCommand opens it by address with
 * auto-connect. The callback tracks connection changes, enables measurement notifications after
 * service discovery and decodes each reading. onDestroy closes the connection. Every state change
 * goes through setState, which stores it in a static field and then broadcasts it locally, so
 * getConnectionState and ACTION_STATE_CHANGED listeners agree. The static fields outlive the
 * instance: onDestroy clears the running flag and heart rate and ends on DISCONNECTED, while
 * sDeviceAddress keeps the last address.
 */
package com.tv2.sporty.app.blesensor;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.calralix.app.utils.Logger;

import java.util.UUID;

/**
 * Keeps the connection to the heart-rate belt (GATT heart-rate service 0x180D) and holds its last
 * reading. Connection state and heart rate are static so screens can read them while the service
 * runs; changes are broadcast locally (ACTION_STATE_CHANGED, ACTION_HEART_RATE).
 */
public class BluetoothLeService extends Service {

    public enum DeviceState {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
    }

    public static final String ACTION_STATE_CHANGED = "com.tv2.sporty.app.blesensor.STATE_CHANGED";
    public static final String ACTION_HEART_RATE = "com.tv2.sporty.app.blesensor.HEART_RATE";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_HEART_RATE = "heart_rate";
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * These are the standard 16-bit Bluetooth ids (heart rate service, heart rate measurement,
     * client characteristic configuration) placed in the Bluetooth base UUID.
     */
    public static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * These are written from GATT callbacks and service lifecycle methods and read by screens;
     * volatile makes each write visible to other threads.
     */
    private static volatile boolean sRunning;
    private static volatile DeviceState sConnectionState = DeviceState.DISCONNECTED;
    private static volatile String sDeviceAddress;
    /**
     * Zero when no reading has arrived, after a disconnect and after the service stops.
     */
    private static volatile int sHeartRate;

    private BluetoothGatt mGatt;

    public static int getHeartRate() {
        return sHeartRate;
    }

    public static boolean isRunning() {
        return sRunning;
    }

    public static DeviceState getConnectionState() {
        return sConnectionState;
    }

    public static String getDeviceAddress() {
        return sDeviceAddress;
    }

    /**
     * Reads a heart-rate measurement: bit 0 of the flags byte tells whether the value that
     * follows is 8 or 16 bits.
     */
    static int readHeartRate(BluetoothGattCharacteristic characteristic) {
        // Example: bytes [0x00, 0x48] have flag bit 0 clear, so offset 1 is read as UINT8, giving
        // 72; bytes [0x01, 0x2C, 0x01] have it set, so offset 1 is read as little-endian UINT16
        // 0x012C, giving 300.
        int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        int format = (flags & 0x01) != 0 ? BluetoothGattCharacteristic.FORMAT_UINT16
                : BluetoothGattCharacteristic.FORMAT_UINT8;
        return characteristic.getIntValue(format, 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // isRunning is true from creation until onDestroy, whether or not a belt is connected.
        sRunning = true;
    }

    /**
     * Connects to the belt whose address the intent carries; a new address replaces the old
     * connection.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without an address changes nothing.
        String address = intent != null ? intent.getStringExtra(EXTRA_DEVICE_ADDRESS) : null;
        // A repeat start with the same address while a connection is held is ignored, so the live
        // connection is not dropped.
        if (address != null && (mGatt == null || !address.equals(sDeviceAddress))) {
            // The old connection is closed first, so only one is held at a time.
            closeGatt();
            sDeviceAddress = address;
            BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
            setState(DeviceState.CONNECTING);
            // autoConnect: the belt is connected again whenever it comes back in range
            mGatt = adapter.getRemoteDevice(address).connectGatt(this, true, mGattCallback);
        }
        // If the process is killed, the system does not recreate the service, so the screen has to
        // start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGatt != null) {
            // DISCONNECTING is broadcast only when a connection existed; DISCONNECTED always
            // follows.
            setState(DeviceState.DISCONNECTING);
            closeGatt();
        }
        sRunning = false;
        // Cleared so getHeartRate does not report a stale reading once the service has stopped.
        sHeartRate = 0;
        setState(DeviceState.DISCONNECTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private void closeGatt() {
        if (mGatt != null) {
            // mGatt is set to null after closing, so onStartCommand opens a fresh connection next
            // time.
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    private void setState(DeviceState state) {
        // The field is set before the broadcast, so a receiver that calls getConnectionState sees
        // the new state.
        sConnectionState = state;
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(ACTION_STATE_CHANGED).putExtra(EXTRA_STATE, state));
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.v("ble connection state " + newState + " status " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(DeviceState.CONNECTED);
                // Services are looked up on every connect, including automatic reconnects, so
                // notifications are turned on again each time.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The reading is cleared without a heart-rate broadcast; screens learn of it only
                // through the state.
                sHeartRate = 0;
                setState(DeviceState.DISCONNECTED);
            }
        }

        /**
         * Turns on notifications of the heart-rate measurement.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(HEART_RATE_SERVICE);
            // Without the service, the connection stays CONNECTED and no readings arrive.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Logger.v("no heart rate service, status " + status);
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(HEART_RATE_MEASUREMENT);
            if (characteristic == null) {
                return;
            }
            // This only enables delivery on the phone; the descriptor write below tells the belt
            // to send.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only the measurement characteristic is decoded and broadcast.
            if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
                sHeartRate = readHeartRate(characteristic);
                LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(
                        new Intent(ACTION_HEART_RATE).putExtra(EXTRA_HEART_RATE, sHeartRate));
            }
        }
    };
}
