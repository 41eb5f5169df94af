/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker the
 * GoogleMap stand-in keeps, with the id the map gave it ("m0", "m1", ... in the order added).
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String mId;
    private final MarkerOptions mOptions;

    public Marker(String id, MarkerOptions options) {
        mId = id;
        mOptions = options;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.mIcon;
    }
}
