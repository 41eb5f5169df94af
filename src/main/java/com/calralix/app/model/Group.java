/*
 * Holds a group's name, description, image URL, numeric id and list of member user ids, each set
 * and read through plain accessors.
 */
package com.calralix.app.model;

import java.util.List;

import org.json.JSONObject;

public class Group {

	private String mDescription;
	private String mName;
	private String mImageUrl;
	private int mId;
	private List<Integer> mUserIds;

	public Group () { }
	
	public Group(JSONObject ob) throws Exception { }

	public String getDescription() {
		return mDescription;
	}

	public int getId() {
		return mId;
	}

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

	public List<Integer> getUserIds() {
		return mUserIds;
	}

	public String getName() {
		return mName;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setId(int id) {
		mId = id;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getUserIds.
	 */
	public void setUserIds(List<Integer> userIds) {
		this.mUserIds = userIds;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public JSONObject toJSONObject () {
        return new JSONObject();
	}
}
