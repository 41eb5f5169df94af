/*
 * Map view of the workout. It shows two measures through the base formatter and draws the
 * workout's recorded coordinates as an orange polyline, with blue circles at the start and, when
 * requested, the finish. onViewCreated checks Google Play services, takes the map from the
 * activity's map_view fragment, centres it once on the first location fix and draws. Each
 * updateData call replaces the polyline with one built from the current coordinate list and
 * recentres the camera at most every 30 seconds. The view is kept in a static field, and the
 * previous one is detached from its parent before a new one is inflated.
 */
package com.calralix.app.fragment;

import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tv2.sprottracker.R;
import com.calralix.app.model.MeasureUnit;
import com.calralix.app.model.WorkoutLocation;
import com.calralix.app.utils.Logger;

import java.util.List;

import roboguice.inject.InjectView;

public class WorkoutMapFragment extends WorkoutBaseFragment {

	/**
	 * Values for drawRoute(int) that choose which of the start and finish circles to draw.
	 */
	public static final int DRAW_ALL_MARKER = 0;
	public static final int DRAW_START_MARKER = 1;
	public static final int DRAW_FINISH_MARKER = 2;

	public static final float ZOOM_LEVEL = 14.f;

	@InjectView(R.id.ivArrowLeft)
	ImageView mArrowLeft;

	@InjectView(R.id.tvTidValue)
	TextView mTidValue;

	@InjectView(R.id.tvDistanseValue)
	TextView mDistanseValue;

	/**
	 * Shared by all instances; onCreateView detaches the previous view from its parent before
	 * inflating a new one.
	 */
	private static View sView;
	private GoogleMap mGoogleMap;
	private Polyline mPolyline;

	private List<WorkoutLocation> mLocations;

	/**
	 * MeasureUnit indexes: in updateData, distance goes to mDistanseValue and time goes to
	 * mTidValue.
	 */
	private int mUnitFirst = MeasureUnit.DISTANCE;
	private int mUnitSecond = MeasureUnit.TIME;

	/**
	 * Set by the first location fix that arrives while the fragment is visible, so the camera is
	 * centred on the user only once.
	 */
	private boolean mMyLocationDetected;
	/**
	 * Time in ms of the last camera move made by drawRoute. Because it starts at 0, the first
	 * route draw always moves the camera.
	 */
	private long mLastUpdate;
	/**
	 * Each flag is set once its circle is drawn and is cleared only when drawRoute clears the map.
	 */
	private boolean mDrawMarkerStart = false;
	private boolean mDrawMarkerEnd = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mArrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WorkoutMapFragment.this.getOnAction() != null) {
					WorkoutMapFragment.this.getOnAction().onChangeMode();
				}
			}
		});

		// When Play services are unavailable, the map is not set up and no drawing happens here.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (status != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
			// No dialog comes for a status that the user cannot resolve.
			if (dialog != null) {
				dialog.show();
			}

		} else {
			// The map fragment is looked up in the activity's fragment manager, not in this
			// fragment's child manager.
			MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map_view);
			mGoogleMap = mapFragment.getMap();
			mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
			mGoogleMap.setMyLocationEnabled(true);
			mGoogleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
				@Override
				public void onMyLocationChange(Location loc) {
					if (!mMyLocationDetected) {
						// A fix that arrives while the fragment is hidden is ignored, so the first
						// fix after it becomes visible does the centring.
						if (WorkoutMapFragment.this.isVisible()) {
							mMyLocationDetected = true;
							LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
							mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
						}
					}
				}
			});

			updateData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (sView != null) {
			ViewGroup parent = (ViewGroup) sView.getParent();
			if (parent != null) {
				parent.removeView(sView);
			}
		}

		try {
			// Inflated with attachToRoot set to false, so the container attaches it. If inflation
			// throws, the error is logged and the previous, already detached view, or null, is
			// returned.
			sView = inflater.inflate(R.layout.fragment_workout_map, container, false);
		} catch (Exception e) {
			Logger.e(e);
		}

		return sView;
	}

	@Override
	public void updateData() {
		updateData(mTidValue, mUnitSecond);
		updateData(mDistanseValue, mUnitFirst);
		// The default route draw adds only the start circle.
		drawRoute();
	}

	private void drawCircle(LatLng point) {
		// Map circles take their radius in metres. The stroke and the fill use the same colour.
		mGoogleMap.addCircle(new CircleOptions().center(point).radius(100).strokeColor(getResources().getColor(R.color.blue_color)).fillColor(getResources().getColor(R.color.blue_color)));
	}

	public void drawRoute() {
		drawRoute(DRAW_START_MARKER);
	}

	public void drawRoute(int type) {
		if (getWorkout() != null && getWorkout().hasCoordData()) {
			mLocations = getWorkout().getCoordData();

			PolylineOptions options = new PolylineOptions();
			options.color(getResources().getColor(R.color.orange_color));
			options.width(4);

			// Points are added in list order, so the line follows the order in which they were
			// recorded.
			for (int i = 0; i < mLocations.size(); i++) {
				double lat = mLocations.get(i).getLatitude();
				double lon = mLocations.get(i).getLongitude();

				LatLng point = new LatLng(lat, lon);
				options.add(point);
			}

			// The new line is added before the old one is removed, so the route stays on screen
			// between updates.
			Polyline old = mPolyline;
			mPolyline = mGoogleMap.addPolyline(options);

			if (old != null) {
				old.remove();
			}

			WorkoutLocation coord = mLocations.get(0);

			// Each marker is drawn at most once until the map is cleared, using the flags. The
			// finish circle marks whichever point is last at that moment.
			if (type == DRAW_ALL_MARKER || type == DRAW_START_MARKER) {
				if (!mDrawMarkerStart) {
					WorkoutLocation loc = mLocations.get(0);
					drawCircle(new LatLng(loc.getLatitude(), loc.getLongitude()));
					mDrawMarkerStart = true;
				}
			}

			if (type == DRAW_ALL_MARKER || type == DRAW_FINISH_MARKER) {
				if (!mDrawMarkerEnd) {
					WorkoutLocation loc = mLocations.get(mLocations.size() - 1);
					drawCircle(new LatLng(loc.getLatitude(), loc.getLongitude()));
					mDrawMarkerEnd = true;
				}
			}

			// Recentres on the first recorded point, not the latest, once more than 30000 ms have
			// passed since the last move. For example, with mLastUpdate still 0, the first call
			// always moves the camera.
			if (mLastUpdate + 30000 < System.currentTimeMillis()) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(coord.getLatitude(), coord.getLongitude())));
				mLastUpdate = System.currentTimeMillis();
			}
		} else {
			// With no workout or no coordinates the whole map is cleared, circles included, so
			// the marker flags are reset and the circles are drawn again with the next route.
			mGoogleMap.clear();
			mDrawMarkerStart = false;
			mDrawMarkerEnd = false;
		}
	}
}
