/*
 * Caldroid month calendar that passes the current WorkoutList to a custom grid adapter. init runs
 * from the constructor, so weeks start on Monday, the six-week grid is off, and today goes into
 * extraData under "selected_date". getCaldroidData adds the workout list under KEY_WORKOUT, so the
 * grid adapter can mark workouts. Callers add selected dates and read back the live selection
 * list.
 */
package com.calralix.app.fragment;

import android.os.Bundle;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;
import com.calralix.app.adapter.CalendarMonthlyWorkoutAdapter;
import com.calralix.app.model.WorkoutList;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarFragment extends CaldroidFragment {
	
	private WorkoutList workoutList;
	public static final String KEY_WORKOUT = "workouts";

	/**
	 * Arguments are set here in the constructor, before the fragment is attached, as Caldroid
	 * requires.
	 */
	public CalendarFragment() {
		init();
	}

	public void init() {
		Bundle args = new Bundle();


		args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
		
		setArguments(args);
		setShowDate(new Date());
	}

	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		CaldroidGridAdapter adapter = new CalendarMonthlyWorkoutAdapter(getActivity(), month,
				year, getCaldroidData(), extraData);
		return adapter;
	}
	
	/**
	 * A null date is ignored; a null element inside the list variant is not checked.
	 */
	public void addSelectedDate(Date date) {
		if(date != null){
			selectedDates.add(CalendarHelper.convertDateToDateTime(date));
		}
	}
	
	public void addSelectedDate(List<Date> date) {
		if(date != null){
			for (int i = 0; i < date.size(); i++) {
				selectedDates.add(CalendarHelper.convertDateToDateTime(date.get(i)));
			}
		}
	}
	
	/**
	 * Returns the inherited list itself, so changes made by the caller alter the calendar's
	 * selection.
	 */
	public ArrayList<DateTime> getSelectedDates() {
		return selectedDates;
	}
	
	public void setWorkoutList(WorkoutList workoutList){
		this.workoutList = workoutList;
	}
	
	
	public WorkoutList getWorkoutList() {
		return workoutList;
	}

	public boolean hasSelectedDates() {
		return selectedDates.size() > 0;
	}

	/**
	 * Stored in extraData, which the adapter built in getNewDatesGridAdapter receives.
	 */
	public void setShowDate(Date showDate) {
		extraData.put("selected_date", CalendarHelper.convertDateToDateTime(showDate));
	}

	/**
	 * The workout list is added on every call, so a later setWorkoutList reaches the adapters
	 * created after it.
	 */
	@Override
	public HashMap<String, Object> getCaldroidData() {
		HashMap<String, Object> result =  super.getCaldroidData();
		result.put(KEY_WORKOUT, workoutList);
		return result;
	}

}
