/*
 * Holds a list of Continent objects parsed from, and written back to, a JSON Continents array.
 */
package com.calralix.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Period {

	private static final String KEY_CONTINENTS = "Continents";
	
	private List<Continent> mContinents;

	public Period() {}
	
	public Period(JSONObject obj) throws Exception {
		// optJSONArray returns null when the key is missing or not an array, and mContinents then
		// stays null. Each element must be an object, or getJSONObject throws.
		JSONArray jsonArray = obj.optJSONArray(KEY_CONTINENTS);
		
		if (jsonArray != null) {
			mContinents = new ArrayList<Continent>();
			for (int i = 0; i < jsonArray.length(); i++) {
				mContinents.add(new Continent(jsonArray.getJSONObject(i)));
			}
		} else {
			return;
		}
		
	}

	public List<Continent> getContinents() {
		return mContinents;
	}

	public void setContinents(List<Continent> mContinents) {
		this.mContinents = mContinents;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		
		JSONObject object = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		// mContinents must be set before this call; elements are written in list order.
		for (int i = 0; i < mContinents.size(); i++) {
			jsonArray.put(mContinents.get(i).toJSONObject());
		}
		
		object.put(KEY_CONTINENTS, jsonArray);
		return object;
	}
}
