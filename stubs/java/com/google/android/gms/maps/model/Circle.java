/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.Circle: a circle the
 * GoogleMap stand-in keeps.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions mOptions;

    public Circle(CircleOptions options) {
        mOptions = options;
    }

    public LatLng getCenter() {
        return mOptions.mCenter;
    }

    public double getRadius() {
        return mOptions.mRadius;
    }

    public int getStrokeColor() {
        return mOptions.mStrokeColor;
    }

    public int getFillColor() {
        return mOptions.mFillColor;
    }
}
