/*
 * Holds one activity group's id, English and Norwegian descriptions, total duration in seconds and
 * total distance in kilometres. It is filled field by field, through the five-argument
 * constructor, or from a JSON object. toJSONObject writes the same key constants the JSON
 * constructor reads, so its output can be parsed back into an equal object. getFormattedDuration
 * turns the stored seconds into a clock string.
 */
package com.calralix.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGroup {
	private static final String KEY_DESCRIPTION_EN = "Description_Eng";
	private static final String KEY_DESCRIPTION_NOR = "Description_Nor";
	private static final String KEY_ID = "ID";
	private static final String KEY_TOTAL_DIST_IN_KM = "TotalDistanceInKm";
	private static final String KEY_TOTAL_DUR_IN_SECS = "TotalDurationInSeconds";
	private String mDescrEn;

	private String mDescrNor;
	private int mId;
	private double mTotalDistanceInKm;
	private int mTotalDurInSecs;

	public ActivityGroup() {
	}

	public ActivityGroup(int id, String descrEn, String descrNor, int totalDurInSecs, double totalDistInKm) {
		setId(id);
		setDescrEn(descrEn);
		setDescrNor(descrNor);
		setTotalDurInSecs(totalDurInSecs);
		setTotalDistanceInKm(totalDistInKm);
	}

	/**
	 * Each get call throws when its key is missing or its value cannot be converted, so all five
	 * keys are required and a partial object is never built.
	 */
	public ActivityGroup(JSONObject obj) throws Exception {
		setId(obj.getInt(KEY_ID));
		setDescrEn(obj.getString(KEY_DESCRIPTION_EN));
		setDescrNor(obj.getString(KEY_DESCRIPTION_NOR));

		setTotalDistanceInKm(obj.getDouble(KEY_TOTAL_DIST_IN_KM));
		setTotalDurInSecs(obj.getInt(KEY_TOTAL_DUR_IN_SECS));
	}

	public String getDescrEn() {
		return mDescrEn;
	}

	public String getDescrNor() {
		return mDescrNor;
	}

	public int getId() {
		return mId;
	}

	public double getTotalDistanceInKm() {
		return mTotalDistanceInKm;
	}

	public int getTotalDurInSecs() {
		return mTotalDurInSecs;
	}

	/**
	 * Formats the total as hours:minutes:seconds. Example: 3725 s gives 1 h, 2
	 * min, 5 s, so "01:02:05".
	 */
	public String getFormattedDuration() {
		int counterSeconds = getTotalDurInSecs() % 60; 
		// Hours are not wrapped at 24: 90000 s gives 1500 min and so 25 h, with 0 min and 0 s, so
		// "25:00:00".
		int counterHours = ((getTotalDurInSecs() / 60)) / 60;
		int counterMinutes = (getTotalDurInSecs() - (60*counterHours*60))/60;
		return  String.format("%02d:%02d:%02d",counterHours,counterMinutes,counterSeconds);
	}

	public void setDescrEn(String descrEn) {
		mDescrEn = descrEn;
	}

	public void setDescrNor(String descrNor) {
		mDescrNor = descrNor;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setTotalDistanceInKm(double totalDistanceInKm) {
		mTotalDistanceInKm = totalDistanceInKm;
	}

	public void setTotalDurInSecs(int totalDurInSecs) {
		mTotalDurInSecs = totalDurInSecs;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put(KEY_ID, mId);
		ret.put(KEY_DESCRIPTION_EN, mDescrEn);
		ret.put(KEY_DESCRIPTION_NOR, mDescrNor);
		// A NaN or infinite distance makes put throw JSONException.
		ret.put(KEY_TOTAL_DIST_IN_KM, mTotalDistanceInKm);
		ret.put(KEY_TOTAL_DUR_IN_SECS, mTotalDurInSecs);
		return ret;
	}
}
