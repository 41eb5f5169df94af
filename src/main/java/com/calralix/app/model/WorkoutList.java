/*
 * Holds a user's workouts split into two lists: completed ones and planned ones, chosen by each
 * workout's getIsPlanned flag when built from a JSON array. Date queries filter either list by
 * calendar day through DateUtils.isSameDay, and getAllWorkouts joins both. getDates merges the
 * days of both lists into one sorted list. The raw JSON text of the array is kept alongside the
 * parsed lists.
 */
package com.calralix.app.model;

import com.calralix.app.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//Class that contains the list of workouts


public class WorkoutList
{
	/**
	 * Orders workouts newest first: a positive time difference, meaning obj1 is later, returns -1.
	 */
	public static class SortedByDateDesc implements Comparator<Workout>
	{
		@Override
		public int compare(Workout obj1, Workout obj2)
		{
			long val = obj1.getTime().getTime() - obj2.getTime().getTime();
			return val > 0 ? -1 : (val < 0 ? 1 : 0);
		}
	}
	
	private List<Workout> mWorkouts;
	private List<Workout> mWorkoutsPlanned;
	/**
	 * Raw text of the JSON array the lists were parsed from, or whatever setWorkoutString last
	 * stored.
	 */
	private String mWorkoutString;
	
	/**
	 * Leaves both lists null, so setWorkouts and setWorkoutsPlanned must be called before any
	 * query or remove.
	 */
	public WorkoutList() {
		
	}

	public WorkoutList(JSONArray arr) throws Exception
	{
		mWorkouts = new ArrayList<Workout>();
		mWorkoutsPlanned = new ArrayList<Workout>();
		for (int i = 0; i < arr.length(); ++i)
		{
			JSONObject ob = arr.getJSONObject(i);
			Workout workout = new Workout(ob);
			if (workout.getIsPlanned()) {
				mWorkoutsPlanned.add(workout);
			} else {
				mWorkouts.add(workout);
			}
		}
		
		mWorkoutString = arr.toString();
	}
	
	public void setWorkouts(List<Workout> workouts) {
		mWorkouts = workouts;
	}
	
	public void setWorkoutsPlanned(List<Workout> workoutsPlanned) {
		mWorkoutsPlanned = workoutsPlanned;
	}
	
	/**
	 * Sorts only the completed list in place; planned workouts keep their order.
	 */
	public void sortByComparator(Comparator<Workout> sort)
	{
		Collections.sort(mWorkouts, sort);
	}
			
	/**
	 * Keeps one Date per calendar day, namely the time of the first workout met on that day,
	 * completed list first, then sorts the days ascending. For example, workouts at 18:00 and
	 * 09:00 on one day, in that list order, yield only the 18:00 time.
	 */
	public List<Date> getDates()
	{
		List<Date> dates = new ArrayList<Date>();
		for (Workout item : mWorkouts)
		{
			boolean found = false;
			for (Date date : dates)
			{
				if (DateUtils.isSameDay(date, item.getTime()))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				dates.add(item.getTime());
			}
		}
		
		for (Workout item : mWorkoutsPlanned)
		{
			boolean found = false;
			for (Date date : dates)
			{
				if (DateUtils.isSameDay(date, item.getTime()))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				dates.add(item.getTime());
			}
		}
		
		Collections.sort(dates);
		return dates;
	}
	
	public List<Workout> getWorkouts()
	{
		return mWorkouts;
	}

	/**
	 * Returns a new list of completed workouts on the same day as date; an empty list when none
	 * match.
	 */
	public List<Workout> getWorkouts(Date date)
	{
		List<Workout> list = new ArrayList<Workout>();
		for (Workout workout : mWorkouts)
		{
			if (DateUtils.isSameDay(workout.getTime(), date))
			{
				list.add(workout);
			}
		}
		
		return list;
	}
	
	/**
	 * Completed workouts for the day come before planned ones.
	 */
	public List<Workout> getAllWorkouts(Date date)
	{
		List<Workout> list = new ArrayList<Workout>();
		list.addAll(getWorkouts(date));
		list.addAll(getWorkoutsPlanned(date));
		
		return list;
	}
	
	public boolean hasWorkout(Date date) {
		return false;
	}
	
	public List<Workout> getWorkoutsPlanned() {
		return mWorkoutsPlanned;
	}
	
	public boolean hasWorkoutPlanned(Date date) {
		return false;
	}
	
	/**
	 * Scans getAllWorkouts(date), so planned entries kept apart when built from JSON are seen.
	 */
	public boolean hasPlannedWorkouts(Date date) {
		for (Workout workout : getAllWorkouts(date)) {
			if (workout.getIsPlanned()) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean hasWorkouts(Date date) {
		for (Workout workout : getWorkouts(date)) {
			if (!workout.getIsPlanned()) {
				return true;
			}
		}
		
		return false;
	}
	
	public List<Workout> getWorkoutsPlanned(Date date)
	{
		List<Workout> list = new ArrayList<Workout>();
		for (Workout workout : mWorkoutsPlanned)
		{
			if (DateUtils.isSameDay(workout.getTime(), date))
			{
				list.add(workout);
			}
		}
		
		return list;
	}
	
	/**
	 * Removes from the list matching the workout's planned flag, using the list's equality check.
	 */
	public void remove(Workout workout) {
		if (workout.getIsPlanned()) {
			mWorkoutsPlanned.remove(workout);
		} else {
			mWorkouts.remove(workout);
		}
	}
	
	public void setWorkoutString(String workoutString) {
		mWorkoutString = workoutString;
	}
	
	public String getWorkoutString() {
		return mWorkoutString;
	}
}
