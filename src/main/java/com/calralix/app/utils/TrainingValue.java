/*
 * Mutable totals for a workout segment, built up by feeding successive locations to addLocation.
 * It holds distance in km, the segment duration and a running total duration, plus a start time
 * and a km counter that only their setters change.
 */
package com.calralix.app.utils;

import android.location.Location;

import com.calralix.app.model.WorkoutLocation;

public class TrainingValue {
	private double mDistance;
	private long mDuration;
	private int mKm;
	private long mTotalDuration;
	private long mStartTime;
	private WorkoutLocation mLocation;

	public double getDistance() {
		return mDistance;
	}

	public void setDistance(double distance) {
		mDistance = distance;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public int getKm() {
		return mKm;
	}

	public void setKm(int km) {
		mKm = km;
	}

	public long getTotalDuration() {
		return mTotalDuration;
	}

	public void setTotalDuration(long totalDuration) {
		mTotalDuration = totalDuration;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public WorkoutLocation getLocation() {
		return mLocation;
	}

	public void setLocation(WorkoutLocation loction) {
		mLocation = loction;
	}

	/**
	 * The first location only sets the baseline. Each later one adds the straight-line distance
	 * from the previous point, in metres divided by 1000, and adds the absolute time gap to both
	 * durations. For example, points 250 m and 60000 time units apart add 0.25 km and 60000. The
	 * new point then becomes the baseline.
	 */
	public void addLocation(WorkoutLocation loc) {
		if (mLocation == null) {
			mLocation = loc;
		} else {
			float results[] = new float[1];
			Location.distanceBetween(mLocation.getLatitude(),
					mLocation.getLongitude(), loc.getLatitude(),
					loc.getLongitude(), results);

			mDistance += (Math.abs(results[0]) / 1000.0);

			long tempDuration = Math.abs(loc.getTime() - mLocation.getTime());
			mDuration += tempDuration;
			mTotalDuration += tempDuration;
			mLocation = loc;
		}
	}

	/**
	 * Km per hour over the distance and duration held, e.g. 1 km in 300000 ms gives 12.
	 */
	public double getAvgSpeed() {
		return mDuration > 0 ? mDistance / (mDuration / 3600000.0) : 0;
	}
}
