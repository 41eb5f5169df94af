/*
 * Pairs an integer id, read from the SportyId key, with an optional Workout parsed from the nested
 * Workout object.
 */
package com.calralix.app.model;

import org.json.JSONObject;

public class UserWorkoutPair {
	private int mId;
	private Workout mWorkout;
	
	private static final String KEY_SPORTY_ID = "SportyId";
	private static final String KEY_WORKOUT = "Workout";
	
	public UserWorkoutPair() {}
	
	public UserWorkoutPair(JSONObject json) throws Exception {
		setId(json.getInt(KEY_SPORTY_ID));
		// A missing or JSON-null Workout, whose toString is "null", leaves mWorkout null; a
		// missing SportyId has already thrown from getInt above.
		if (json.has(KEY_WORKOUT) && !json.get(KEY_WORKOUT).toString().equals("null") && json.get(KEY_WORKOUT) != null)
			mWorkout = new Workout(json.getJSONObject(KEY_WORKOUT));
	}
	
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
	public Workout getWorkout() {
		return mWorkout;
	}
	public void setWorkout(Workout workout) {
		this.mWorkout = workout;
	}
}
