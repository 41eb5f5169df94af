/*
 * Holds the activity groups and per-group personal records of a workout summary, parsed from or
 * written to JSON. Records refer to groups by id, and sortForPersonalRecords orders them by the
 * matching group's Norwegian description, then by distance. The JSON constructor also keeps the
 * raw object text, which later sorting or setters do not update.
 */
package com.calralix.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Activity groups and personal records of a workout summary

public class WorkoutSummary
{
	private static final String KEY_ACTIVITY_GROUPS = "ActivityGroups";
	private static final String KEY_ACTIVITY_GROUP_RECORDS = "ActivityGroupRecords";

	private List<ActivityGroup> mActGroups;

	private List<ActivityGroupRecord> mActGroupRecords;
	private String mWorkoutString;
	
	/**
	 * Inner class, not static, because it reads the enclosing summary's group list to turn record
	 * ids into names.
	 */
	public class SortedByNameAndDistance implements Comparator<ActivityGroupRecord>
	{
		@Override
		public int compare(ActivityGroupRecord obj1, ActivityGroupRecord obj2)
		{
			int val = -1;
			
			// Stays empty when no group has the record's id, so unmatched records sort before
			// named ones.
			String name1 = "";
			// Linear scan per comparison, so sorting costs grows with both list sizes.
			for (ActivityGroup actGroup : mActGroups)
			{
				if (actGroup.getId() == obj1.getId())
				{
					name1 = actGroup.getDescrNor();
					break;
				}
			}
			
			String name2 = "";
			for (ActivityGroup actGroup : mActGroups)
			{
				if (actGroup.getId() == obj2.getId())
				{
					name2 = actGroup.getDescrNor();
					break;
				}
			}
			
			int res = name1.compareTo(name2);
			
			if (res < 0)
			{
				val = -1;
			}
			else if (res > 0)
			{
				val = 1;
			}
			else
			{
				// they have same names
				// compare distance
				if (obj1.getDistanceInKm() > obj2.getDistanceInKm())
				{
					val = 1;
				}
				else if (obj1.getDistanceInKm() < obj2.getDistanceInKm())
				{
					val = -1;
				}
				else
				{
					val = 0;
				}
			}
			
			return val;
		}
	}

	
	/**
	 * Stores the given lists as they are; either may be null, which sortForPersonalRecords guards
	 * against.
	 */
	public WorkoutSummary(ArrayList<ActivityGroup> actGroups, ArrayList<ActivityGroupRecord> actGroupRecords)
	{
		this.setActGroups(actGroups);
		this.setActGroupRecords(actGroupRecords);
	}
	
	public WorkoutSummary(JSONObject object) throws Exception
	{
		mActGroups = new ArrayList<ActivityGroup>();
		// optJSONArray returns null for a missing or non-array key, leaving the list empty instead
		// of failing.
		JSONArray jsonArray = object.optJSONArray(KEY_ACTIVITY_GROUPS);
		if (jsonArray != null)
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				mActGroups.add(new ActivityGroup(jsonArray.getJSONObject(i)));
			}
		}
		
		mActGroupRecords = new ArrayList<ActivityGroupRecord>();
		JSONArray jsonArrayRec = object.optJSONArray(KEY_ACTIVITY_GROUP_RECORDS);
		if (jsonArrayRec != null)
		{
			for (int i = 0; i < jsonArrayRec.length(); ++i)
			{
				mActGroupRecords.add(new ActivityGroupRecord(jsonArrayRec.getJSONObject(i)));
			}
		}
		
		mWorkoutString = object.toString();
	}
	
	public List<ActivityGroupRecord> getActGroupRecords() {
		return mActGroupRecords;
	}
	
	public List<ActivityGroup> getActGroups() {
		return mActGroups;
	}

	public void setActGroupRecords(List<ActivityGroupRecord> actGroupRecords) {
		mActGroupRecords = actGroupRecords;
	}

	public void setActGroups(List<ActivityGroup> actGroups) {
		mActGroups = actGroups;
	}
	
	public void sortForPersonalRecords() {
		// Sorts in place, which reorders the list callers got from getActGroupRecords.
		if (mActGroupRecords != null) {
			Collections.sort(mActGroupRecords, new SortedByNameAndDistance());
		}
	}
	
	/**
	 * Writes the current lists, so the output can differ from the text kept in mWorkoutString
	 * after sorting or setters.
	 */
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject object = new JSONObject();
		
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < this.mActGroups.size(); ++i)
		{
			jsonArray.put(mActGroups.get(i).toJSONObject());
		}
		object.put(KEY_ACTIVITY_GROUPS, jsonArray);
		
		JSONArray jsonArrayRec = new JSONArray();
		for (int i = 0; i < this.mActGroupRecords.size(); ++i)
		{
			jsonArrayRec.put(mActGroupRecords.get(i).toJSONObject());
		}
		object.put(KEY_ACTIVITY_GROUP_RECORDS, jsonArrayRec);
		
		return object;
	}
	
	/**
	 * Raw text of the JSON object this summary was parsed from; null when built from lists.
	 */
	public String getWorkoutString() {
		return mWorkoutString;
	}
}
