/*
 * Holds an exercise program's id, name, description, image URL, duration and workout days per
 * week. The JSON constructor reads the duration from "DurationInWeeks", so mDuration counts weeks.
 * It assigns the fields directly rather than through the setters.
 */
package com.calralix.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseProgram {
	private static final String KEY_DESCR = "Description";
	private static final String KEY_DURATION = "DurationInWeeks";
	private static final String KEY_ID = "ID";
	private static final String KEY_IMAGEURL = "ImageUrl";
	private static final String KEY_NAME = "Name";
	private static final String KEY_WORKOUT_DAYS_PER_WEEK = "WorkoutDaysPerWeek";
	private String mDescr;
	private int mDuration;
	private String mImageUrl;
	private int mId;
	private String mName;
	private int mWorkoutDaysPerWeek;

	public ExerciseProgram() {
		
	}
	
	/**
	 * All six keys are required, because each get call throws JSONException when its key is
	 * missing. An absent image URL therefore fails here even though hasImageUrl allows for none.
	 */
	public ExerciseProgram(JSONObject obj) throws JSONException {
		this.mDescr = obj.getString(KEY_DESCR);
		this.mDuration = obj.getInt(KEY_DURATION);
		this.mImageUrl = obj.getString(KEY_IMAGEURL);
		this.mId = obj.getInt(KEY_ID);
		this.mName = obj.getString(KEY_NAME);
		this.mWorkoutDaysPerWeek = obj.getInt(KEY_WORKOUT_DAYS_PER_WEEK);
	}

	public String getDescr() {
		return mDescr;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getWorkoutDaysPerWeek() {
		return mWorkoutDaysPerWeek;
	}

	public void setWorkoutDaysPerWeek(int workoutDaysPerWeek) {
		this.mWorkoutDaysPerWeek = workoutDaysPerWeek;
	}

	public int getId() {
		return mId;
	}

	/**
	 * Returns false for null, as after the no-argument constructor, and for an empty string.
	 */
	public boolean hasImageUrl() {
		return mImageUrl != null && mImageUrl.length() > 0;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getName() {
		return mName;
	}

	public void setDescr(String descr) {
		this.mDescr = descr;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Writes all six keys, so the JSON constructor can parse this output back.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put(KEY_ID, mId);
		ret.put(KEY_DURATION, mDuration);
		ret.put(KEY_DESCR, mDescr);
		// org.json's put removes the key when the value is null, so a null description, image URL
		// or name leaves that key out of the result.
		ret.put(KEY_IMAGEURL, mImageUrl);	
		ret.put(KEY_NAME, mName);	
		ret.put(KEY_WORKOUT_DAYS_PER_WEEK, mWorkoutDaysPerWeek);
		
		return ret;
	}

}
