/*
 * Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: keeps whether the zoom
 * controls are shown.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mZoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }
}
