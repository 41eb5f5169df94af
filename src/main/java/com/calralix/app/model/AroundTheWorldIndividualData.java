/*
 * Holds one month's record: continent name, start and end city, a warmup flag, lap id, month
 * number, year, seconds remaining, a list of Period entries and two WorkoutStats objects, one for
 * the month and one for the total. The JSON constructor parses the nested parts first and then the
 * scalar fields. toJSONObject writes everything back under the same key constants, so a parsed
 * object can be serialised again.
 */
package com.calralix.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundTheWorldIndividualData {

	private static final String KEY_CONTINENT = "ContinentName";
	private static final String KEY_END_CITY = "EndCity";
	private static final String KEY_IS_WARMUP = "IsWarmup";
	private static final String KEY_LAPID = "LapID";
	private static final String KEY_MONTH = "MonthNumber";
	private static final String KEY_PERIODS = "Periods";
	private static final String KEY_SECONDS_REMAINING = "SecondsRemainingOfMonth";
	private static final String KEY_START_CITY = "StartCity";
	private static final String KEY_WORKOUT_STATS_MONTH = "WorkoutStatsForMonth";
	private static final String KEY_WORKOUT_STATS_TOTAL = "WorkoutStatsTotal";
	private static final String KEY_YEAR = "Year";

	private String mContinentName;
	private String mEndCity;
	private boolean mIsWarmup;
	private int mLapId;
	private int mMonthNumber;
	private List<Period> mPeriods;
	private int mSecsRemaining;
	private String mStartCity;
	private WorkoutStats mWorkoutStatsForMonth;
	private WorkoutStats mWorkoutStatsTotal;
	private int mYear;

	public AroundTheWorldIndividualData() {
	}

	public AroundTheWorldIndividualData(JSONObject obj) throws Exception {
		// optJSONArray yields null when "Periods" is absent or not an array, so the list is then
		// left empty rather than null, which toJSONObject relies on when it calls size().
		JSONArray ar = obj.optJSONArray(KEY_PERIODS);
		mPeriods = new ArrayList<Period>();
		if (ar != null) {
			for (int i = 0; i < ar.length(); i++) {
				mPeriods.add(new Period(ar.getJSONObject(i)));
			}
		}
		// optJSONObject yields null when the key is absent or not an object, and that null is
		// passed to the WorkoutStats constructor as is.
		JSONObject subObj = obj.optJSONObject(KEY_WORKOUT_STATS_MONTH);
		mWorkoutStatsForMonth = new WorkoutStats(subObj);
		subObj = obj.optJSONObject(KEY_WORKOUT_STATS_TOTAL);
		mWorkoutStatsTotal = new WorkoutStats(subObj);

		// These use get calls, so a missing or mistyped field throws here, after the periods and
		// stats have already been parsed, and nothing half-built is returned.
		setContinentName(obj.getString(KEY_CONTINENT));
		setEndCity(obj.getString(KEY_END_CITY));
		setIsWarmup(obj.getBoolean(KEY_IS_WARMUP));
		setLapId(obj.getInt(KEY_LAPID));
		setMonthNumber(obj.getInt(KEY_MONTH));
		setSecsRemaining(obj.getInt(KEY_SECONDS_REMAINING));
		setStartCity(obj.getString(KEY_START_CITY));
		setYear(obj.getInt(KEY_YEAR));
	}

	public String getContinentName() {
		return mContinentName;
	}

	public String getEndCity() {
		return mEndCity;
	}

	public int getLapId() {
		return mLapId;
	}

	public int getMonthNumber() {
		return mMonthNumber;
	}

	public List<Period> getPeriods() {
		return mPeriods;
	}

	public int getSecsRemaining() {
		return mSecsRemaining;
	}

	public String getStartCity() {
		return mStartCity;
	}

	public WorkoutStats getWorkoutStatsForMonth() {
		return mWorkoutStatsForMonth;
	}

	public WorkoutStats getWorkoutStatsTotal() {
		return mWorkoutStatsTotal;
	}

	public int getYear() {
		return mYear;
	}

	public void setContinentName(String continentName) {
		this.mContinentName = continentName;
	}

	public void setEndCity(String endCity) {
		this.mEndCity = endCity;
	}

	public void setIsWarmup(boolean isWarmup) {
		this.mIsWarmup = isWarmup;
	}

	public void setLapId(int lapId) {
		this.mLapId = lapId;
	}

	public void setMonthNumber(int monthNumber) {
		this.mMonthNumber = monthNumber;
	}

	public void setPeriods(List<Period> periods) {
		this.mPeriods = periods;
	}

	public void setSecsRemaining(int secsRemaining) {
		this.mSecsRemaining = secsRemaining;
	}

	public void setStartCity(String startCity) {
		this.mStartCity = startCity;
	}

	public void setWorkoutStatsForMonth(WorkoutStats workoutStatsForMonth) {
		this.mWorkoutStatsForMonth = workoutStatsForMonth;
	}

	public void setWorkoutStatsTotal(WorkoutStats workoutStatsTotal) {
		this.mWorkoutStatsTotal = workoutStatsTotal;
	}

	public void setYear(int year) {
		this.mYear = year;
	}

	/**
	 * Needs both WorkoutStats objects and the period list to be non-null. After the no-argument
	 * constructor they stay null until their setters are called.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put(KEY_WORKOUT_STATS_MONTH, mWorkoutStatsForMonth.toJSONObject());
		ret.put(KEY_WORKOUT_STATS_TOTAL, mWorkoutStatsTotal.toJSONObject());
		// Periods are written in list order, so parsing this output keeps their order.
		JSONArray ar = new JSONArray();
		for (int i = 0; i < mPeriods.size(); i++) {
			ar.put(mPeriods.get(i).toJSONObject());
		}
		ret.put(KEY_PERIODS, ar);

		ret.put(KEY_IS_WARMUP, mIsWarmup);
		ret.put(KEY_YEAR, mYear);
		ret.put(KEY_MONTH, mMonthNumber);
		ret.put(KEY_LAPID, mLapId);
		ret.put(KEY_SECONDS_REMAINING, mSecsRemaining);
		ret.put(KEY_YEAR, mYear);
		// A null continent or city string makes put drop that key, and the JSON constructor then
		// fails on it.
		ret.put(KEY_CONTINENT, mContinentName);
		ret.put(KEY_START_CITY, mStartCity);
		ret.put(KEY_END_CITY, mEndCity);

		return ret;
	}
}
