package com.calralix.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A celebrity coach as listed in res/raw/coaches. The id is also the name prefix of the coach's
 * clips in res/raw (e.g. "dag" for dag_5km).
 */
public class Coach {
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_TYPE = "type";
	private static final String KEY_CONGRATS_NUM = "congrats_num";

	private String mId;
	private String mName;
	private String mType;
	private int mAvatar;
	private int mCongratsNum;

	/**
	 * The avatar is a drawable id that the caller resolves from the listed name.
	 */
	public Coach(JSONObject obj, int avatar) throws JSONException {
		mId = obj.getString(KEY_ID);
		mName = obj.getString(KEY_NAME);
		mType = obj.getString(KEY_TYPE);
		mCongratsNum = obj.getInt(KEY_CONGRATS_NUM);
		mAvatar = avatar;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getType() {
		return mType;
	}

	public int getAvatar() {
		return mAvatar;
	}

	/**
	 * How many farewell clips (<id>_slutthilsen1..n) the coach has.
	 */
	public int getCongratsNum() {
		return mCongratsNum;
	}
}
