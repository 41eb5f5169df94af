/*
 * Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: draws nothing, but
 * keeps the polylines, circles, markers (ids "m0", "m1", ...), info-window adapter and camera it is
 * given, readable back with the getters below. The map counts as loaded when the main looper next
 * runs. The location layer has no source of its own: a test or a run hands it a fix with
 * setMyLocation.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private int mNextMarkerId;
    private InfoWindowAdapter mInfoWindowAdapter;
    private CameraUpdate mCamera;
    private boolean mMyLocationEnabled;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    /**
     * A fix for the location layer: passed to the listener while my-location is enabled.
     */
    public void setMyLocation(Location location) {
        if (mMyLocationEnabled && mOnMyLocationChangeListener != null) {
            mOnMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mPolylines.clear();
        mCircles.clear();
        mMarkers.clear();
    }

    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    public List<Circle> getCircles() {
        return mCircles;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    public void moveCamera(CameraUpdate update) {
        // Any update is taken at once, even a bounds update before layout. The real map rejects
        // that with IllegalStateException.
        mCamera = update;
    }

    public void animateCamera(CameraUpdate update) {
        mCamera = update;
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        mCamera = update;
        if (callback != null) {
            // onFinish runs at once, before this returns. The real map calls it once the animation
            // ends.
            callback.onFinish();
        }
    }

    /**
     * The last camera update moved or animated to, or null.
     */
    public CameraUpdate getCamera() {
        return mCamera;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(Marker marker);

        android.view.View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
