/*
 * Pairs a heart-rate count with a timestamp and converts it to and from JSON, where the time is a
 * string of seconds since the epoch.
 */
package com.calralix.app.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Heartrate {

	private static final String KEY_COUNT = "HeartRate";
	private static final String KEY_TIME = "TimeStamp";
	public Heartrate() {}

	private int count;
	private Date time;

	public Heartrate(int count, Date time) {
		setCount(count);
		setTime(time);
	}

	public Heartrate(JSONObject object) throws Exception {
 		setCount(object.getInt(KEY_COUNT));
		// Seconds are turned into milliseconds: "1500.25" becomes 1500.25 * 1000 = 1500250 ms, and
		// the long cast drops any fraction.
		setTime(new Date((long)(Double.valueOf(object.getString(KEY_TIME))*1000)));
	}

	public int getCount() {
		return count;
	}

	public Date getTime() {
		return time;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTime(Date time) {
		this.time = time;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(KEY_COUNT, getCount());
		// Reverses the constructor, so 1500250 ms is written as "1500.25"; time must be set first.
		object.put(KEY_TIME, String.valueOf(time.getTime()/1000d));		
		return object;
	}
}
