/*
 * Extends the platform Location with a travelled distance in meters and converts it to and from
 * the JSON form the app exchanges. JSON timestamps are whole seconds while Location time is
 * milliseconds, so values are scaled by 1000 each way. Latitude, longitude, speed and distance
 * travel as strings, while altitude and accuracy are written as truncated integers.
 */
package com.calralix.app.model;

import android.location.Location;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutLocation extends Location
{
	private static final String KEY_LATITUDE = "Latitude";
	private static final String KEY_LONGITUDE = "Longitude";
	private static final String KEY_ALTITUDE = "Altitude";
	private static final String KEY_SPEED = "Speed";
	private static final String KEY_VER_ACCURACY = "VerticalAccuracy";
	private static final String KEY_HOR_ACCURACY = "HorizontalAccuracy";
	private static final String KEY_DISTANCE_IN_METER = "DistanceInMeters";
	private static final String KEY_TIMESTAMP = "TimeStamp";
	
	/**
	 * Stays 0 unless set from JSON or by setDistanceInMeters; the Location-based constructors do
	 * not fill it.
	 */
	private double mDistanceInMeters;
	
	public WorkoutLocation(String provider)
	{
		super(provider);
	}
	
	public WorkoutLocation(Location location)
	{
		super(location);
	}
	
	public WorkoutLocation(JSONObject object) throws Exception
	{
		super("GPS");
		setTime(object.getLong(KEY_TIMESTAMP) * 1000);
		setLatitude(Double.valueOf(object.getString(KEY_LATITUDE)));
		setLongitude(Double.valueOf(object.getString(KEY_LONGITUDE)));
		setAltitude(object.getDouble(KEY_ALTITUDE));
		setSpeed(Float.valueOf(object.getString(KEY_SPEED)));
		// optDouble gives NaN when the key is missing or not numeric, so accuracy then falls back
		// to 0.
		setAccuracy(!Double.isNaN(object.optDouble(KEY_VER_ACCURACY)) ? (float) object.optDouble(KEY_VER_ACCURACY) : 0 );
		setDistanceInMeters(object.getDouble(KEY_DISTANCE_IN_METER));
	}
	
	public void setDistanceInMeters(double distanceInMeters) {
		this.mDistanceInMeters = distanceInMeters;
	}
	
	public double getDistanceInMeters() {
		return mDistanceInMeters;
	}
	
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject object = new JSONObject();
		// Integer division drops the milliseconds, so a round trip loses sub-second precision.
		object.put(KEY_TIMESTAMP, getTime() / 1000);
		object.put(KEY_LATITUDE, String.valueOf(getLatitude()));
		object.put(KEY_LONGITUDE, String.valueOf(getLongitude()));
		object.put(KEY_ALTITUDE, (int) getAltitude());
		object.put(KEY_SPEED, String.valueOf(getSpeed()));
		object.put(KEY_VER_ACCURACY, (int) getAccuracy());
		// The single Location accuracy is written under both the vertical and horizontal keys.
		object.put(KEY_HOR_ACCURACY, (int) getAccuracy());
		// Locale.US keeps a dot as the decimal separator; 1234.567 becomes "1234.57".
		object.put(KEY_DISTANCE_IN_METER, String.format(Locale.US, "%.2f", mDistanceInMeters));
					
		return object;
	}
}
