/*
 * Drives a heart-rate belt from one screen. startBleDevice stores the on flag and registers a
 * local receiver. It then either starts BluetoothLeService on a known address or runs an LE scan
 * whose first result supplies the address. stopBleDevice clears the flag, ends any scan and stops
 * the service. The scan timeout, the scan callback and the receiver all report through the
 * activity cast to BleDeviceListener, and they share mScanning and mDeviceAddress. The receiver
 * stays registered until unregisterReceiver is called; joinToService registers it again and
 * replays a running service's state to a new screen.
 */
package com.tv2.sporty.app.blesensor;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * Finds a heart-rate belt (a device advertising service 0x180D), starts BluetoothLeService on it
 * and passes the service's broadcasts to the screen. The "device checked" flag remembers that the
 * user left the belt on, so a later screen connects again.
 */
public class BleSensorManager {

    public interface BleDeviceListener {
        void onBleServiceStarted();

        void onBleConnectionStateUpdated(BluetoothLeService.DeviceState state);

        void onBleHeartRateChanged(String heartrate);
    }

    private static final String PREFS = "ble_sensor";
    private static final String KEY_DEVICE_CHECKED = "device_checked";
    /**
     * Milliseconds, as postDelayed takes them: a scan that finds nothing ends after 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;

    private Activity mActivity;
    private BleDeviceListener mListener;
    private String mDeviceAddress;
    /**
     * True only between a successful startLeScan and the next stopScan; the scan callback checks
     * it so that only one result starts the service.
     */
    private boolean mScanning;
    private boolean mReceiverRegistered;
    /**
     * Built without a Looper argument, so it runs posts on the looper of the thread that made the
     * manager; scan results, the timeout and stopScan are therefore handled on that one thread.
     */
    private Handler mHandler = new Handler();

    public BleSensorManager(Activity activity) {
        mActivity = activity;
        // The activity must implement BleDeviceListener, or this cast throws ClassCastException
        // when the manager is built.
        mListener = (BleDeviceListener) activity;
    }

    /**
     * A manager for a known belt: startBleDevice connects to it without searching.
     */
    public BleSensorManager(Activity activity, String deviceAddress) {
        this(activity);
        mDeviceAddress = deviceAddress;
    }

    private static BluetoothAdapter getAdapter(Context ctx) {
        BluetoothManager manager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    public static boolean checkBleSupport(Context ctx) {
        // Both are needed: the LE feature and an adapter, where getAdapter gives null when there
        // is no Bluetooth system service.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && getAdapter(ctx) != null;
    }

    public static boolean loadDeviceCheckedFlag(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DEVICE_CHECKED, false);
    }

    private static void saveDeviceCheckedFlag(Context ctx, boolean checked) {
        // commit writes synchronously, so the flag is stored before the scan or service call that
        // follows.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DEVICE_CHECKED, checked).commit();
    }

    public static void stopService(Context ctx) {
        ctx.stopService(new Intent(ctx, BluetoothLeService.class));
    }

    /**
     * Listens to the service again and tells the screen the current connection state.
     */
    public static void joinToService(BleSensorManager manager) {
        if (manager == null) {
            return;
        }
        manager.registerReceiver();
        // With no service running, no state is replayed and the screen keeps what it shows.
        if (BluetoothLeService.isRunning()) {
            manager.mListener.onBleConnectionStateUpdated(BluetoothLeService.getConnectionState());
        }
    }

    public void startBleDevice() {
        // Saved before the permission check, so the flag stays on even when this call returns
        // early to ask for permission.
        saveDeviceCheckedFlag(mActivity, true);
        // Registered before any scan or service start, so the first state broadcast from the
        // service is not missed.
        registerReceiver();
        // From Android 12 (API S), scanning needs the runtime BLUETOOTH_SCAN permission;
        // DISCONNECTED is reported so the screen does not show a search that never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && mActivity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            // the user is asked once; the search starts at the next try
            mActivity.requestPermissions(new String[] { Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT }, 0);
            mListener.onBleConnectionStateUpdated(BluetoothLeService.DeviceState.DISCONNECTED);
            return;
        }
        // A known address skips the scan, and no timeout is posted.
        if (mDeviceAddress != null) {
            startService();
            return;
        }
        BluetoothAdapter adapter = getAdapter(mActivity);
        // Cancels a pending timeout and any earlier scan, so calling this twice does not leave two
        // scans or two timeouts running.
        stopScan();
        // The scan only reports devices advertising the heart-rate service; startLeScan returns
        // false when the scan cannot start.
        mScanning = adapter.startLeScan(new UUID[] { BluetoothLeService.HEART_RATE_SERVICE }, mScanCallback);
        if (mScanning) {
            // This timeout is removed by stopScan when a belt is found before it runs.
            mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
            mListener.onBleConnectionStateUpdated(BluetoothLeService.DeviceState.CONNECTING);
        } else {
            // Bluetooth is off
            mListener.onBleConnectionStateUpdated(BluetoothLeService.DeviceState.DISCONNECTED);
        }
    }

    public void stopBleDevice() {
        saveDeviceCheckedFlag(mActivity, false);
        stopScan();
        // Stopping the service makes it close its connection and broadcast DISCONNECTED, which
        // still reaches the screen if the receiver is registered.
        stopService(mActivity);
    }

    public boolean isReceiverRegistered() {
        return mReceiverRegistered;
    }

    public void unregisterReceiver() {
        // Guarded by the flag, so a second call or a call before registering does nothing.
        if (mReceiverRegistered) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    private void registerReceiver() {
        if (!mReceiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothLeService.ACTION_HEART_RATE);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    private void startService() {
        // The service reads EXTRA_DEVICE_ADDRESS in onStartCommand; onBleServiceStarted fires
        // right after the start request, before any connection exists.
        mActivity.startService(new Intent(mActivity, BluetoothLeService.class)
                .putExtra(BluetoothLeService.EXTRA_DEVICE_ADDRESS, mDeviceAddress));
        mListener.onBleServiceStarted();
    }

    private void stopScan() {
        // Runs even when no scan is active, so a timeout left from an earlier scan cannot fire
        // later.
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanning) {
            mScanning = false;
            getAdapter(mActivity).stopLeScan(mScanCallback);
        }
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            mListener.onBleConnectionStateUpdated(BluetoothLeService.DeviceState.DISCONNECTED);
        }
    };

    /**
     * The first belt found is taken.
     */
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Posted to mHandler so the mScanning check and the service start run on the handler's
            // thread, in order with stopScan and the timeout.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Several results can be queued before the first is handled; the first clears
                    // mScanning, so the later ones are dropped.
                    if (mScanning) {
                        stopScan();
                        mDeviceAddress = device.getAddress();
                        startService();
                    }
                }
            });
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothLeService.ACTION_HEART_RATE.equals(intent.getAction())) {
                // The heart rate reaches the screen as a decimal string; a broadcast without the
                // extra gives "0".
                mListener.onBleHeartRateChanged(String.valueOf(intent.getIntExtra(BluetoothLeService.EXTRA_HEART_RATE, 0)));
            } else {
                // The filter holds only two actions, so anything other than a heart rate is the
                // state broadcast.
                mListener.onBleConnectionStateUpdated(
                        (BluetoothLeService.DeviceState) intent.getSerializableExtra(BluetoothLeService.EXTRA_STATE));
            }
        }
    };
}
