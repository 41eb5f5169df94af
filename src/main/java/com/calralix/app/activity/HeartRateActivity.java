/*
 * Shows heart-rate sensor status and lets the user turn a Bluetooth LE sensor search on or off
 * with a toggle. On devices without BLE support the toggle is disabled. Otherwise onCreate
 * restores the last saved toggle choice, either joining an already running BluetoothLeService or
 * starting a new search. The activity passes itself as listener when creating the BleSensorManager
 * held in mBleSensorManager, and its connection-state and heart-rate callbacks drive the toggle
 * and one status text. onResume rejoins the service, and onPause unregisters the manager's
 * receiver when one is registered.
 */
package com.calralix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tv2.sporty.app.blesensor.BleSensorManager;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;

public class HeartRateActivity extends SlidingPanelActivity implements BleSensorManager.BleDeviceListener {

    private ToggleButton mDeviceSearchButton;
    /**
     * Main-thread handler used to delay the search start after stopping the service; its pending
     * callbacks are cleared before each new delayed start.
     */
    private Handler mHandler = new Handler();
    /**
     * Null until a running service is joined or a search starts; the stop paths check for null
     * before using it.
     */
    private BleSensorManager mBleSensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_heart_rate);
        setTitle(R.string.heartrate);
        // init search button
        mDeviceSearchButton = (ToggleButton) findViewById(R.id.ble_device_search_toggle_button);

        if (!BleSensorManager.checkBleSupport(this)) {
            mDeviceSearchButton.setChecked(false);
            mDeviceSearchButton.setEnabled(false);
        } else {
            connectToBleDevice();

            mDeviceSearchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the toggle while the service is not running stops any old service,
                    // shows CONNECTING and starts the search 500 ms later; clearing pending
                    // callbacks keeps two quick toggles from queuing two searches. Checking it
                    // while the service runs does nothing here.
                    if (isChecked && !BluetoothLeService.isRunning()) {
                        mHandler.removeCallbacksAndMessages(null);
                        BleSensorManager.stopService(HeartRateActivity.this);
                        updateDeviceStateText(BluetoothLeService.DeviceState.CONNECTING);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startSearchBleDevice();
                            }
                        }, 500);
                    } else if (!isChecked) {
                        if (mBleSensorManager != null) {
                            mBleSensorManager.stopBleDevice();
                        }
                        updateDeviceStateText(BluetoothLeService.DeviceState.DISCONNECTED);
                    }
                }
            });

            View backButton = findViewById(R.id.tvHeartRateTilbake);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // close the activity with the back button
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status text is refreshed from the service only when the toggle is on; otherwise the
        // text set earlier stays.
        if (mDeviceSearchButton.isChecked()) {
            updateDeviceStateText(BluetoothLeService.getConnectionState());
        }
        BleSensorManager.joinToService(mBleSensorManager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBleSensorManager != null && mBleSensorManager.isReceiverRegistered()) {
            Log.v("isReceiverRegistered", String.valueOf(mBleSensorManager.isReceiverRegistered()));
            mBleSensorManager.unregisterReceiver();
        }
    }

    @Override
    public void onBleServiceStarted() {
        BleSensorManager.joinToService(mBleSensorManager);
    }

    @Override
    public void onBleConnectionStateUpdated(BluetoothLeService.DeviceState state) {
        // Keeps the toggle in step with the link: DISCONNECTED unchecks it, CONNECTED checks it,
        // other states leave it. Changing the toggle here runs its listener, so unchecking on
        // DISCONNECTED also calls stopBleDevice.
        if (state == BluetoothLeService.DeviceState.DISCONNECTED) {
            mDeviceSearchButton.setChecked(false);
        } else if (state == BluetoothLeService.DeviceState.CONNECTED) {
            mDeviceSearchButton.setChecked(true);
        }
        updateDeviceStateText(state);
    }

    @Override
    public void onBleHeartRateChanged(String heartrate) {
        // The shown rate is read from BluetoothLeService.getHeartRate(), giving for example the
        // connected label followed by " 72 bpm".
        TextView deviceStateTextView = (TextView) findViewById(R.id.ble_device_state_text);
        deviceStateTextView.setText(getString(R.string.ble_connected) + " "
                + BluetoothLeService.getHeartRate() + " bpm");
    }

    private void connectToBleDevice() {
        // The saved flag decides the starting state: when set, the screen reconnects, either
        // joining a running service with its device address or starting a fresh search.
        boolean deviceCheckedFlag = BleSensorManager.loadDeviceCheckedFlag(this);
        if (deviceCheckedFlag) {
            mDeviceSearchButton.setChecked(true);
            updateDeviceStateText(BluetoothLeService.DeviceState.CONNECTING);
            if (BluetoothLeService.isRunning()) {
                mBleSensorManager = new BleSensorManager(this,
                        BluetoothLeService.getDeviceAddress());
                BleSensorManager.joinToService(mBleSensorManager);
            } else {
                startSearchBleDevice();
            }
        } else {
            mDeviceSearchButton.setChecked(false);
            updateDeviceStateText(BluetoothLeService.DeviceState.DISCONNECTED);
        }
    }

    private void startSearchBleDevice() {
        // Reuses an existing manager across toggles; only the first search creates one, built
        // without a device address.
        if (mBleSensorManager == null) {
            mBleSensorManager = new BleSensorManager(this);
        }
        // start sensor search
        mBleSensorManager.startBleDevice();
    }

    private void updateDeviceStateText(BluetoothLeService.DeviceState state) {
        // update text
        TextView deviceStateTextView = (TextView) findViewById(R.id.ble_device_state_text);
        // Each of the four states maps to one string; any other state leaves the text unchanged.
        switch (state) {
            case CONNECTING:
                deviceStateTextView.setText(R.string.ble_connecting);
                break;
            case CONNECTED:
                deviceStateTextView.setText(R.string.ble_connected);
                break;
            case DISCONNECTING:
                deviceStateTextView.setText(R.string.ble_disconnecting);
                break;
            case DISCONNECTED:
                deviceStateTextView.setText(R.string.ble_not_connected);
                break;
            default:
                break;
        }
    }

}
