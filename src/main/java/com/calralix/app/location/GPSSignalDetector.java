package com.calralix.app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.calralix.app.utils.Logger;

/**
 * Listens to the GPS provider and reports the signal as a level: 0 no signal (provider off), then
 * 1 bad, 2 normal and 3 max from the accuracy of each fix. The limits are the ones WorkoutSession
 * uses: fixes worse than 35 m are ignored there, 10 m is the best it asks for.
 */
public class GPSSignalDetector implements LocationListener {

    public interface OnAction {
        void onChangedSignal(int levelVal);
    }

    private LocationManager mLocationManager;
    private OnAction mOnAction;

    public GPSSignalDetector(Context ctx) {
        mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Asks for a fix every second with no minimum distance, so the level follows each fix.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        } catch (Exception e) {
            // no GPS provider or no permission: the level stays at no signal
            Logger.e(e);
        }
    }

    /**
     * Needs no detector instance and registers no listener.
     */
    public static boolean isGpsEnabled(Context ctx) {
        LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void setOnAction(OnAction onAction) {
        mOnAction = onAction;
    }

    /**
     * No level is reported after this, even if a fix is already queued.
     */
    public void onDestroy() {
        mLocationManager.removeUpdates(this);
        mOnAction = null;
    }

    private void changeSignal(int level) {
        if (mOnAction != null) {
            mOnAction.onChangedSignal(level);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        float accuracy = location.getAccuracy();
        // A fix with no accuracy counts as bad (1), not as no signal; only a disabled provider
        // gives 0. For example, 20 m gives 2 and exactly 10 m gives 3.
        if (!location.hasAccuracy() || accuracy > 35) {
            changeSignal(1);
        } else if (accuracy > 10) {
            changeSignal(2);
        } else {
            changeSignal(3);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        changeSignal(0);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
