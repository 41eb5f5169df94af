/*
 * Carries six summary figures for a period of training: distance, duration, actual and ideal
 * progress percentages, a score and a count of unique activities. The JSON constructor reads all
 * six with getDouble or getInt, so a missing or non-numeric key throws JSONException, and
 * toJSONObject writes the same six keys back, making the two forms round-trip. The no-argument
 * constructor leaves every figure at zero until set.
 */
package com.calralix.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutStats
{
	/**
	 * These keys are shared by parsing and serialization, so renaming one changes both sides of
	 * the exchanged format.
	 */
	private static final String KEY_DISTANCE = "DistanceInKm";
	private static final String KEY_DURATION = "DurationInSeconds";
	private static final String KEY_IDEAL_PROGRESS_PERC = "IdealProgressPercentage";
	private static final String KEY_PROGRESS_PERC = "ProgressPercentage";
	private static final String KEY_SCORE = "Score";
	private static final String KEY_UNIQUE_ACT_COUNT = "UniqueActivityCount";
	
	private double mDistanceInKm;
	private int mDurationInSeconds;
	private double mIdealProgressPercentage;
	private double mProgressPercentage;
	private int mScore;
	private int mUniqueActivityCount;
	
	public WorkoutStats() {
		
	}
	
	public WorkoutStats(JSONObject object) throws JSONException {
		setDistanceInKm(object.getDouble(KEY_DISTANCE));
		// getInt truncates a fractional JSON number, so 90.7 seconds is read as 90.
		setDurationInSeconds(object.getInt(KEY_DURATION));
		setIdealProgressPercentage(object.getDouble(KEY_IDEAL_PROGRESS_PERC));
		setProgressPercentage(object.getDouble(KEY_PROGRESS_PERC));
		// Score and the activity count are read as integers, like duration; the remaining figures
		// keep fractions.
		setScore(object.getInt(KEY_SCORE));
		setUniqueActivityCount(object.getInt(KEY_UNIQUE_ACT_COUNT));
	}
	
	public double getDistanceInKm() {
		return mDistanceInKm;
	}
	
	public int getDurationInSeconds() {
		return mDurationInSeconds;
	}
	
	public double getIdealProgressPercentage() {
		return mIdealProgressPercentage;
	}
	public double getProgressPercentage() {
		return mProgressPercentage;
	}
	
	public int getScore() {
		return mScore;
	}
	
	public int getUniqueActivityCount() {
		return mUniqueActivityCount;
	}

	public void setDistanceInKm(double distanceInKm) {
		this.mDistanceInKm = distanceInKm;
	}

	public void setDurationInSeconds(int durationInSeconds) {
		this.mDurationInSeconds = durationInSeconds;
	}

	public void setIdealProgressPercentage(double idealProgressPercentage) {
		this.mIdealProgressPercentage = idealProgressPercentage;
	}

	public void setProgressPercentage(double progressPercentage) {
		this.mProgressPercentage = progressPercentage;
	}

	public void setScore(int score) {
		this.mScore = score;
	}

	public void setUniqueActivityCount(int uniqueActivityCount) {
		this.mUniqueActivityCount = uniqueActivityCount;
	}
	
	/**
	 * Key order in the resulting JSON object carries no meaning; only the key names matter to
	 * readers.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(KEY_SCORE, mScore);
		object.put(KEY_DISTANCE, mDistanceInKm);
		object.put(KEY_DURATION, mDurationInSeconds);
		object.put(KEY_IDEAL_PROGRESS_PERC, mIdealProgressPercentage);
		object.put(KEY_PROGRESS_PERC, mProgressPercentage);
		object.put(KEY_UNIQUE_ACT_COUNT, mUniqueActivityCount);
		
		return object;
	}
}
