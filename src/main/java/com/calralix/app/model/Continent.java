/*
 * Holds a continent's id, name and list of Lap entries, parsed from JSON and written back under
 * the same keys. Each lap is converted by Lap's own JSON constructor and toJSONObject.
 */
package com.calralix.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Continent {
	private static final String KEY_ID = "ID";
	private static final String KEY_LAPS = "Laps";
	private static final String KEY_NAME = "Name";
	private int mId;
	private List<Lap> mLaps;
	private String mName;

	public Continent() {

	}

	public Continent(JSONObject obj) throws Exception {
		setId(obj.getInt(KEY_ID));
		setName(obj.getString(KEY_NAME));
		// A missing "Laps" key leaves an empty list, so toJSONObject then writes an empty array.
		JSONArray ar= obj.optJSONArray(KEY_LAPS);
		mLaps = new ArrayList<Lap>();
		if (ar != null){
			for(int i = 0; i < ar.length(); i++){
				mLaps.add(new Lap(ar.getJSONObject(i)));
			}
		}
	}

	public int getId() {
		return mId;
	}

	public List<Lap> getLaps() {
		return mLaps;
	}

	public String getName() {
		return mName;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setLaps(List<Lap> laps) {
		mLaps = laps;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * Needs mLaps to be non-null, which the no-argument constructor leaves unset until setLaps is
	 * called.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put(KEY_ID, mId);
		ret.put(KEY_NAME, mName);
		JSONArray ar = new JSONArray();
		for (int i = 0; i < mLaps.size(); i++) {
			ar.put(mLaps.get(i).toJSONObject());
		}
		ret.put(KEY_LAPS, ar);
		return ret;
	}

}
