/*
 * Wraps a list of ActivityType items, built empty, from a JSON array with one object per item, or
 * around a given list. It offers lookup by id, an array of the items' Norwegian names, and a batch
 * insert of every item through the ORMLite DAO obtained from DatabaseManager.
 */
package com.calralix.app.model;

import com.j256.ormlite.dao.Dao;
import com.calralix.app.db.DatabaseManager;
import com.calralix.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTypeList {
	private List<ActivityType> mData;

	public ActivityTypeList() {
		mData = new ArrayList<ActivityType>();
	}

	public ActivityTypeList(JSONArray ar) throws Exception {
		mData = new ArrayList<ActivityType>();
		for (int i = 0; i < ar.length(); i++) {
			JSONObject ob = ar.getJSONObject(i);
			mData.add(new ActivityType(ob));
		}
	}

	/**
	 * Keeps the caller's list object itself, which may be null. count, hasData, getFirst and has
	 * handle null, but findById, toStringArray and saveToDatabase need a non-null list.
	 */
	public ActivityTypeList(List<ActivityType> data) {
		mData = data;
	}

	public int count() {
		return mData != null ? mData.size() : 0;
	}

	/**
	 * Scans the list in order, so with duplicate ids the first match is returned. When nothing
	 * matches it logs the id and returns null.
	 */
	public ActivityType findById(int id) {
		for (ActivityType a : mData) {
			if (a.getId() == id)
				return a;
		}
		Logger.v("not found activity type " + id);
		return null;
	}

	public boolean hasData() {
		return mData != null && mData.size() > 0;
	}

	public List<ActivityType> getData() {
		return mData;
	}

	public ActivityType getFirst() {
		return mData == null || mData.size() == 0 ? null : mData.get(0);
	}

	public boolean has(int index) {
		return mData != null && mData.size() > index;
	}

	public void saveToDatabase() throws Exception {
		final Dao<ActivityType, Integer> dao = DatabaseManager.getInstance().getHelper().getDaoManager().getActivityType();
		// create all items in one batch
		dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (ActivityType item : mData) {
					dao.create(item);
				}
				return null;
			}
		});
	}

	public void setData(List<ActivityType> data) {
		mData = data;
	}

	public String[] toStringArray() {
		String[] ret = new String[mData.size()];
		int i = 0;
		for (ActivityType a : mData) {
			ret[i++] = a.getNameNor();
		}
		return ret;
	}
}
