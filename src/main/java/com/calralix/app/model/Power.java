/*
 * Pairs a power reading, a double, with a timestamp and converts it to and from JSON, storing the
 * time as a string of seconds since the epoch.
 */
package com.calralix.app.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Power {
    private final static String KEY_POWER = "Power";
    private final static String KEY_TIME = "TimeStamp";
    private double mPower;
    private Date mTime;

    public Power(double power, Date time) {
        mPower = power;
        mTime = time;
    }




    /**
     * Power is read with getDouble, so the full double that toJSONObject writes comes back.
     */
    public Power(JSONObject object) throws JSONException {
        mPower = object.getDouble(KEY_POWER);
        // "12.5" seconds times 1000 is 12500 ms; the long cast truncates any fraction of a
        // millisecond.
        setTime(new Date((long) (Double.valueOf(object.getString(KEY_TIME)) * 1000)));
    }

    public double getPower() {
        return mPower;
    }

    public Date getTime() {
        return mTime;
    }

    public void setPower(double power) {
        mPower = power;
    }

    public void setTime(Date time) {
        mTime = time;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(KEY_POWER, mPower);
        // mTime must be non-null here; 12500 ms is written back as "12.5".
        object.put(KEY_TIME, String.valueOf(mTime.getTime() / 1000d));
        return object;
    }
}
