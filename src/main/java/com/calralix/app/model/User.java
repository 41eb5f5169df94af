/*
 * Holds a user account and converts it to and from JSON: id, credentials, names, image URL, paying
 * flag and optional UserDetails. The JSON constructor reads the full record, and toMap and
 * toJSONObject write it back in the same shape. toMapToServer and toJSONObjectToServer emit only
 * the names and details, and userInString serialises the full map to text.
 */
package com.calralix.app.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class User {

    private static String KEY_ID = "Id";
	private static String KEY_USERNAME = "Username";
	private static String KEY_PASSWORD = "Password";
	private static String KEY_FIRST_NAME = "FirstName";
	private static String KEY_LAST_NAME = "LastName";
    private static String KEY_IMAGE_URL = "ImageUrl";
    private static String KEY_DETAILS = "Details";
    private static String KEY_IS_PAYING_USER = "IsPayingUser";

    private int mId;
	private String mUsername;
	private String mPassword;
	private String mFirstName;
	private String mLastName;
    private String mImageUrl;
    private boolean mIsPayingUser;
    private UserDetails mDetails;

    public User() {}

	/**
	 * Id, Username, Password, FirstName, LastName and IsPayingUser are required and throw
	 * JSONException when missing; ImageUrl and Details may be absent or null.
	 */
	public User(JSONObject ob) throws Exception {
        mId = ob.getInt(KEY_ID);
		mUsername = ob.getString(KEY_USERNAME);
		mPassword = ob.getString(KEY_PASSWORD);
		mFirstName = ob.getString(KEY_FIRST_NAME);
		mLastName = ob.getString(KEY_LAST_NAME);
        // isNull is true both for a missing key and for JSON null, so either case leaves mImageUrl
        // null.
        if (!ob.isNull(KEY_IMAGE_URL))
            mImageUrl = ob.getString(KEY_IMAGE_URL);
        mIsPayingUser = ob.getBoolean(KEY_IS_PAYING_USER);

        if (ob.has(KEY_DETAILS) && !ob.isNull(KEY_DETAILS))
            mDetails = new UserDetails(ob.getJSONObject(KEY_DETAILS));
	}
	
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

    public String getUsername() {
		return mUsername;
	}
	
	public void setUsername(String username) {
		this.mUsername = username;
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

    /**
     * Treats an empty URL the same as none: "" and null both give false.
     */
    public boolean hasImage() {
        return (mImageUrl != null && mImageUrl.length() > 0);
    }
	
	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}
	
	public String getPassword() {
		return mPassword;
	}
	
	public void setPassword(String password) {
		this.mPassword = password;
	}

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public UserDetails getDetails() {
        // With no details stored, each call returns a new empty UserDetails that is not kept, so
        // edits to it are lost unless passed to setDetails.
        return (mDetails != null ? mDetails : new UserDetails());
    }

    public void setDetails(UserDetails details) {
        this.mDetails = details;
    }

    public boolean isPayingUser() {
        return mIsPayingUser;
    }

    public void setIsPayingUser(boolean isPayingUser) {
        this.mIsPayingUser = isPayingUser;
    }

    public Map<String, Object> toMap() {
		Map<String, Object> ob = new LinkedHashMap<String, Object>();
        ob.put(KEY_ID, mId);
		ob.put(KEY_USERNAME, mUsername);
		ob.put(KEY_PASSWORD, mPassword);
		ob.put(KEY_FIRST_NAME, mFirstName);
		ob.put(KEY_LAST_NAME, mLastName);
        ob.put(KEY_IMAGE_URL, mImageUrl);
        ob.put(KEY_IS_PAYING_USER, mIsPayingUser);
        if (mDetails != null)
            ob.put(KEY_DETAILS, mDetails.toJSONObject());
		return ob;
	}
	/**
	 * Includes only the first name, the last name and the server form of the details; id,
	 * username, password, image URL and paying flag are left out.
	 */
	public Map<String, Object> toMapToServer() {
		Map<String, Object> ob = new LinkedHashMap<String, Object>();
		ob.put(KEY_FIRST_NAME, mFirstName);
		ob.put(KEY_LAST_NAME, mLastName);
        if (mDetails != null)
            ob.put(KEY_DETAILS, mDetails.toJSONObjectToServer());
		return ob;
	}

	public String generateFullname () {
		// A null part prints as "null": first name "Ann" with no last name gives "Ann null".
		return String.format("%s %s", mFirstName, mLastName);
	}
	
	public JSONObject toJSONObject() {
		return new JSONObject(toMap());
	}

    public JSONObject toJSONObjectToServer() {
        return new JSONObject(toMapToServer());
    }

	public String userInString () {
		return new JSONObject(toMap()).toString();
	}
}
