/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.Polyline: a line the
 * GoogleMap stand-in keeps until it is removed or the map is cleared.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions mOptions;
    private final List<Polyline> mMapLines;

    public Polyline(PolylineOptions options, List<Polyline> mapLines) {
        mOptions = options;
        mMapLines = mapLines;
    }

    public void remove() {
        mMapLines.remove(this);
    }

    public List<LatLng> getPoints() {
        return mOptions.mPoints;
    }

    public int getColor() {
        return mOptions.mColor;
    }

    public float getWidth() {
        return mOptions.mWidth;
    }
}
