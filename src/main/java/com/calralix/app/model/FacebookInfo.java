/*
 * Holds a user's profile read from a JSON object with capitalised keys: numeric id, names, email,
 * birthday, an optional auth token and age, and a raw friends array. The JSON constructor fills
 * the fields, setters change them, and toJSONObject writes most of them back under the same keys,
 * so an instance can be parsed, edited and serialised in turn.
 */
package com.calralix.app.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookInfo {
	private static String KEY_EMAIL = "Email";
	private static String KEY_FIRSTNAME = "FirstName";
	private static String KEY_LAST_NAME = "LastName";
	private static String KEY_NAME = "Name";
	private static String KEY_ID = "Id";
    private static String KEY_AUTH_TOKEN = "AuthToken";
	private static String KEY_FRIENDS = "FacebookFriends";
	private static String KEY_BIRTHDAY ="Birthday";
	private static String KEY_AGE = "Age";
	
	private String mEmail;
	private String mFirstName;
	private String mLastName;
	private String mBirthday;
	private String mName;
	private String mAuthToken;
	private int mId;
	
	private JSONArray mFriends;
	
	private int mAge;
	
	public FacebookInfo () { }

	/**
	 * A null object leaves every field at its default, null strings and 0 for id and age.
	 * Otherwise Id, Name, FirstName, LastName, Email and Birthday must all be present, since
	 * getInt and getString throw JSONException for a missing key.
	 */
	public FacebookInfo (JSONObject ob) throws Exception {
        if (ob != null) {
            mId = ob.getInt(KEY_ID);
            mName = ob.getString(KEY_NAME);
            mFirstName = ob.getString(KEY_FIRSTNAME);
            mLastName = ob.getString(KEY_LAST_NAME);
            mEmail = ob.getString(KEY_EMAIL);
            mBirthday = ob.getString(KEY_BIRTHDAY);
            // AuthToken and Age are optional; when absent they stay null and 0.
            if (ob.has(KEY_AUTH_TOKEN))
                mAuthToken = ob.getString(KEY_AUTH_TOKEN);

            if (ob.has(KEY_AGE))
                mAge = ob.getInt(KEY_AGE);

            // Both checks are needed: has rejects a missing key and isNull rejects a key holding
            // JSON null, and either case leaves mFriends null.
            if (ob.has(KEY_FRIENDS) && !ob.isNull(KEY_FRIENDS))
                mFriends = ob.getJSONArray(KEY_FRIENDS);
        }
	}

	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String birthday) {
		this.mBirthday = birthday;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

    public String getAuthToken() { return mAuthToken; }

    public void setAuthToken(String authToken) { this.mAuthToken = authToken; }

	public JSONArray getFriends() {
		return mFriends;
	}

	public void setFriends(JSONArray friends) {
		this.mFriends = friends;
	}

	public int getId() {
		return mId;
	}

	public void setId(int user_id) {
		this.mId = user_id;
	}
	
	public int getAge() {
		return mAge;
	}

	public void setAge(int age) {
		this.mAge = age;
	}
	
	/**
	 * Keys go in at a fixed order. AuthToken is not written, so a JSON round trip drops it, and a
	 * missing Age comes out as 0.
	 */
	public JSONObject toJSONObject () {
		Map<String, Object> ob = new LinkedHashMap<String, Object>();
		ob.put(KEY_EMAIL, mEmail);
		ob.put(KEY_BIRTHDAY, mBirthday);
		ob.put(KEY_FIRSTNAME, mFirstName);
		ob.put(KEY_LAST_NAME, mLastName);
		ob.put(KEY_NAME, mName);
		ob.put(KEY_FRIENDS, mFriends);
        ob.put(KEY_ID, mId);
		ob.put(KEY_AGE, mAge);

		return new JSONObject(ob);
	}
}
