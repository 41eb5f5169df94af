/*
 * Holds one record's id, duration in seconds and distance in kilometres, built from values or
 * parsed from JSON and written back with toJSONObject. The parser accepts the id under either of
 * two keys, while toJSONObject writes it only under "ID".
 */
package com.calralix.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGroupRecord {
	private static final String KEY_ACTIVITY_GROUP_ID = "ActivityGroupID";
	private static final String KEY_DIST_IN_KM = "DistanceInKm";
	private static final String KEY_DUR_IN_SECS = "DurationInSeconds";
	private static final String KEY_ID = "ID";
	private double mDistanceInKm;
	private int mDurationInSeconds;
	private int mId;

	public ActivityGroupRecord() {
	}

	public ActivityGroupRecord(int id, int durationInSeconds, double distanceInKm) {
		setId(id);
		setDurationInSeconds(durationInSeconds);
		setDistanceInKm(distanceInKm);
	}

	public ActivityGroupRecord(JSONObject object) throws Exception {
		// "ID" wins when both keys are present. When neither is present the id stays 0 and parsing
		// goes on, whereas distance and duration are required and throw if absent.
		if (object.has(KEY_ID))
			setId(object.getInt(KEY_ID));
		else if (object.has(KEY_ACTIVITY_GROUP_ID))
			setId(object.getInt(KEY_ACTIVITY_GROUP_ID));
		setDistanceInKm(object.getDouble(KEY_DIST_IN_KM));
		setDurationInSeconds(object.getInt(KEY_DUR_IN_SECS));

	}

	public double getDistanceInKm() {
		return mDistanceInKm;
	}

	public int getDurationInSeconds() {
		return mDurationInSeconds;
	}

	public int getId() {
		return mId;
	}

	public void setDistanceInKm(double distanceInKm) {
		mDistanceInKm = distanceInKm;
	}

	public void setDurationInSeconds(int durationInSeconds) {
		mDurationInSeconds = durationInSeconds;
	}

	public void setId(int id) {
		mId = id;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put(KEY_ID, mId);
		ret.put(KEY_DIST_IN_KM, mDistanceInKm);
		ret.put(KEY_DUR_IN_SECS, mDurationInSeconds);
		return ret;
	}
}
