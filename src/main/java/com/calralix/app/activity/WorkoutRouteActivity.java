/*
 * Shows the route of the current workout on a Google map, along with its calories, distance and
 * duration. The workout comes from WorkoutManager. Its coordinates become an orange polyline with
 * circles at the first and last points, and per-kilometre values become numbered markers. The
 * camera moves only after the map has loaded, fitting the whole route or zooming in on a single
 * point.
 */
package com.calralix.app.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tv2.sprottracker.R;
import com.calralix.app.adapter.MarkerAdapter;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutLocation;
import com.calralix.app.utils.BaseUtil;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;
import com.calralix.app.utils.TrainingValue;
import com.calralix.app.view.TextViewWithAauxFontThin;

import java.util.List;

import roboguice.inject.InjectView;

public class WorkoutRouteActivity extends SlidingPanelActivity implements View.OnClickListener {
    @InjectView(R.id.tvKalorierValue)
    TextViewWithAauxFontThin mTvCalories;
    @InjectView(R.id.tvDistanseValue)
    TextViewWithAauxFontThin mTvDistance;
    @InjectView(R.id.tvTidValue)
    TextViewWithAauxFontThin mTvTime;
    private GoogleMap mGoogleMap;
    private List<WorkoutLocation> mLocations;
    private Workout mWorkout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_route);
        setTitle(R.string.rute);
        // Without working Google Play services, only the error dialog is shown and no map or
        // workout data is loaded.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(WorkoutRouteActivity.this);
        if (resultCode != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog mapDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, WorkoutRouteActivity.this,
                    requestCode);
            mapDialog.show();
        } else {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mGoogleMap = mapFragment.getMap();
            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            // This is the workout WorkoutActivity registered when its session started. If there is
            // none, the map stays empty and the labels keep their defaults.
            mWorkout = WorkoutManager.getCurrentWorkout();
            if (mWorkout != null) {
                splitMarkers();
                mTvCalories.setText(getString(R.string.measure_calories, mWorkout.getKiloCalories()));
                mTvDistance.setText(getString(R.string.measure_distance, mWorkout.getDistanceInKm()));
                mTvTime.setText(DateUtils.fullStringFromTime(mWorkout.getDurationInSeconds()));
                mLocations = mWorkout.getCoordData();
                if (mLocations != null && mLocations.size() != 0) {
                    final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(this.getResources().getColor(R.color.orange_color));
                    polylineOptions.width(4f);
                    for (int i = 0; i < mLocations.size(); i++) {
                        double lat = mLocations.get(i).getLatitude();
                        double lon = mLocations.get(i).getLongitude();
                        LatLng point = new LatLng(lat, lon);
                        polylineOptions.add(point);
                        // With a single location, both checks match index 0, so the start and end
                        // circles sit on the same point.
                        if (i == 0) {
                            drawCircle(point);
                        }
                        if (i == mLocations.size() - 1) {
                            drawCircle(point);
                        }
                        builder.include(new LatLng(lat, lon));
                    }
                    mGoogleMap.addPolyline(polylineOptions);
                    final LatLngBounds bounds = builder.build();
                    // The camera is moved in the loaded callback because newLatLngBounds needs the
                    // map's final size. Bounds with 85 px padding are used for two or more points,
                    // and a fixed zoom of 14 for one point, since bounds around a single point
                    // have no size to fit.
                    mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            CameraUpdate cameraUpdate;
                            if (mLocations.size() > 1) {
                                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 85);
                                mGoogleMap.animateCamera(cameraUpdate, 1000, null);
                            } else {
                                LatLng coord = new LatLng(mLocations.get(0).getLatitude(), mLocations.get(0).getLongitude());
                                cameraUpdate = CameraUpdateFactory.newLatLngZoom(coord, 14);
                                mGoogleMap.animateCamera(cameraUpdate);
                            }
                        }
                    });
                }
            }
        }
    }

    private void splitMarkers() {
        // Each TrainingValue carries a kilometre number and its location. The same list feeds the
        // info-window adapter and the markers.
        List<TrainingValue> kms = mWorkout.convertCoordinates();
        if (kms != null) {
            mGoogleMap.setInfoWindowAdapter(new MarkerAdapter(this, kms));

            Canvas canvas = new Canvas();
            Paint textPaint = new Paint();
            textPaint.setTextSize(BaseUtil.dpToPx(11));
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint drawPaint = new Paint();
            drawPaint.setColor(Color.BLUE);
            try {
                // The km drawable is copied as a mutable ARGB_8888 bitmap, and each marker's
                // number is drawn on a bitmap made from it. Any failure in this loop is logged and
                // shown as a technical error dialog.
                Bitmap base = BitmapFactory.decodeResource(getResources(), R.drawable.km).copy(Bitmap.Config.ARGB_8888, true);
                for (TrainingValue trainingValue : kms) {
                    Bitmap next = Bitmap.createBitmap(base);
                    canvas.setBitmap(next);
                    // The y value reduces to the text size, so the baseline sits one text height
                    // below the top. For example, with a 22 px text size, the number is drawn
                    // centred horizontally with its baseline at y = 22.
                    canvas.drawText(String.valueOf(trainingValue.getKm()), next.getWidth() / 2, next.getHeight() - (next.getHeight() - textPaint.getTextSize()), textPaint);
                    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(trainingValue.getLocation().getLatitude(), trainingValue.getLocation().getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(next)));
                }
            } catch (Throwable e) {
                Logger.e(e);
                DialogUtil.alert(this, R.string.error, R.string.technical_error, null);
            }
        }
    }

    private void drawCircle(LatLng point) {
        // The radius is in metres, so each end point is a 100 m filled blue circle.
        CircleOptions circle = new CircleOptions().center(point).radius(100.0).strokeColor(getResources().getColor(R.color.blue_color)).fillColor(getResources().getColor(R.color.blue_color));
        mGoogleMap.addCircle(circle);
    }

    private void drawMarker(LatLng point) {
        // The anchor (0.1, 0.95) puts the point near the bottom-left of the finish icon rather
        // than at its centre.
        MarkerOptions markerEnd = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.finish_map_marker)).anchor(0.1f, 0.95f).position(point);
        mGoogleMap.addMarker(markerEnd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back view behaves like the system back button.
            case R.id.tvBack:
                onBackPressed();
                break;
        }
    }
}
