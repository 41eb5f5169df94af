/*
 * Defines integer codes for workout measures and maps them to string resources for display.
 */
package com.calralix.app.model;

import android.content.Context;

import com.tv2.sprottracker.R;

public class MeasureUnit {
	public static final int TIME = 0;
	public static final int DISTANCE = 1;
	public static final int AVERAGE_SPEED = 2;
	public static final int MAX_SPEED = 3;
	public static final int HEARTRATE = 4;
	public static final int AVERAGE_HEARTRATE = 5;
	public static final int HEARTRATE_PERCENTAGE = 6;
	public static final int CALORIES = 7;
	public static final int REAL_TIME = 8;
	
	/**
	 * Takes a code as text, so "1" yields R.string.unit_distance. Only TIME, DISTANCE,
	 * AVERAGE_SPEED, MAX_SPEED and CALORIES are matched, so "4" or any other text returns -1, and
	 * a null key throws NullPointerException.
	 */
	public static int getName(String key) {
		int resId = -1;
		if (key.equals(String.valueOf(TIME))) {
			resId = R.string.unit_time;
		} else if (key.equals(String.valueOf(DISTANCE))) {
			resId = R.string.unit_distance;
		} else if(key.equals(String.valueOf(AVERAGE_SPEED))) {
			resId = R.string.unit_average_speed;
		} else if(key.equals(String.valueOf(MAX_SPEED))) {
			resId =  R.string.unit_maximum_speed;
		} else if(key.equals(String.valueOf(CALORIES))) {
			resId = R.string.unit_calories;
		}
		return resId;
	}
	
	/**
	 * Index i holds the label for code i, from TIME (0) to CALORIES (7). REAL_TIME (8) has no
	 * entry, as the array has eight slots.
	 */
	public static String[] getArray (Context ctx) {
		String[] ar = new String[8];
		ar[0] = ctx.getString(R.string.unit_time);
		ar[1] = ctx.getString(R.string.unit_distance);
		ar[2] = ctx.getString(R.string.unit_average_speed);
		ar[3] = ctx.getString(R.string.unit_maximum_speed);
		ar[4] = ctx.getString(R.string.unit_heartrate);
		ar[5] = ctx.getString(R.string.unit_average_heartrate);
		ar[6] = ctx.getString(R.string.unit_heartrate_percentage);
		ar[7] = ctx.getString(R.string.unit_calories);
		
		return ar;
	}
}
