/*
 * Holds one lap record, a lap id with a month number, year and progress percentage, all ints, and
 * maps it to and from a flat JSON object.
 */
package com.calralix.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Lap {

	private static final String KEY_MONTH = "MonthNumber";
	private static final String KEY_PROGRESS = "ProgressPercentage";
	private static final String KEY_LAPID = "LapID";
	private static final String KEY_YEAR = "Year";
	private int mMonth;
	private int mProgressPercentage;
	private int mYear;
	private int mLapId;
	
	public Lap () { }
	
	/**
	 * All four keys are required: getInt throws for any that is missing, so a partial object
	 * builds no Lap.
	 */
	public Lap(JSONObject obj) throws Exception {
		setLapId(obj.getInt(KEY_LAPID));
		setMonth(obj.getInt(KEY_MONTH));
		setProgressPercentage(obj.getInt(KEY_PROGRESS));
		setYear(obj.getInt(KEY_YEAR));
	}

	/**
	 * Writes the same four keys the constructor reads, so the output can be passed back to
	 * Lap(JSONObject).
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(KEY_YEAR, mYear);
		object.put(KEY_MONTH, mMonth);
		object.put(KEY_LAPID, mLapId);
		object.put(KEY_PROGRESS, mProgressPercentage);
		
		return object;
	}

	public int getLapId() {
		return mLapId;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getProgressPercentage() {
		return mProgressPercentage;
	}

	public int getYear() {
		return mYear;
	}

	public void setLapId(int mLapId) {
		this.mLapId = mLapId;
	}

	public void setMonth(int mMonth) {
		this.mMonth = mMonth;
	}

	public void setProgressPercentage(int mProgressPercentage) {
		this.mProgressPercentage = mProgressPercentage;
	}

	public void setYear(int mYear) {
		this.mYear = mYear;
	}
	
	
}
