/*
 * Fills each cell of a caldroid month grid with the day number, a border for the selected date,
 * and done and planned markers taken from a WorkoutList kept in the caldroid data map under
 * CalendarFragment.KEY_WORKOUT. The list is read in the constructor and again in setCaldroidData,
 * so cells drawn after either call use the current map's list. getView inflates or reuses a cell
 * and hands it to customizeTextView, which first resets the cell and then adds decorations,
 * stopping early for days outside the shown month or not in selectedDatesMap.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CalendarHelper;
import com.tv2.sprottracker.R;
import com.calralix.app.fragment.CalendarFragment;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutList;

import hirondelle.date4j.DateTime;

import java.util.HashMap;
import java.util.List;

public class CalendarMonthlyWorkoutAdapter extends CaldroidGridAdapter {

    /**
     * Null when the data map holds no list under KEY_WORKOUT; markers are then left hidden.
     */
    private WorkoutList mWorkoutList;

    public CalendarMonthlyWorkoutAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        mWorkoutList = (WorkoutList) caldroidData.get(CalendarFragment.KEY_WORKOUT);
    }

    /**
     * Replacing the map without re-reading the list would keep markers from the previous map's
     * workouts.
     */
    public void setCaldroidData(HashMap<String, Object> caldroidData) {
        super.setCaldroidData(caldroidData);
        mWorkoutList = (WorkoutList) caldroidData.get(CalendarFragment.KEY_WORKOUT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup cellView = (ViewGroup) convertView;

        if (convertView == null) {
            cellView = (ViewGroup) inflater.inflate(R.layout.partial_date_cell, null);
        }

        customizeTextView(position, cellView);
        return cellView;
    }

    protected void customizeTextView(int position, ViewGroup cellView) {
        TextView tvDay = (TextView) cellView.findViewById(R.id.tvCalendarDay);
        super.customizeTextView(position, tvDay);

        // Reset on every call, because a reused cell may still carry the selected-date border.
        tvDay.setBackgroundResource(R.drawable.cell_bg);

        View markerDone = cellView.findViewById(R.id.ivCalendarDone);
        View markerPlanned = cellView.findViewById(R.id.ivCalendarPlanned);

        // Both markers start hidden so that each early return below leaves a reused cell without
        // stale markers.
        markerDone.setVisibility(View.GONE);
        markerPlanned.setVisibility(View.GONE);

        DateTime dateTime = this.datetimeList.get(position);

        DateTime selectedDate = (DateTime) extraData.get("selected_date");
        if (selectedDate.isSameDayAs(dateTime)) {
            tvDay.setBackgroundResource(R.drawable.sporty_border);
        }

        // Leading and trailing days from neighbouring months keep their day number and border but
        // get no markers.
        if (month != dateTime.getMonth()) {
            return;
        }

        // Only dates marked in the selected dates map get workout markers
        if (selectedDatesMap == null || selectedDatesMap.size() == 0
                || !selectedDatesMap.containsKey(dateTime)) {
            return;
        }

        // Set workout details for dates
        if (mWorkoutList != null) {
            List<Workout> workouts = mWorkoutList.getAllWorkouts(CalendarHelper.convertDateTimeToDate(dateTime));

            boolean hasPlannedWorkout = false,
                    hasCompletedWorkout = false;

            // The loop stops as soon as one planned and one completed workout are seen; for
            // workouts [planned, done, planned] it ends after the second item with both flags
            // true.
            for (Workout item : workouts) {
                if (item.getIsPlanned()) {
                    hasPlannedWorkout = true;
                    if (hasCompletedWorkout) {
                        break;
                    }
                } else {
                    hasCompletedWorkout = true;
                    if (hasPlannedWorkout) {
                        break;
                    }
                }
            }

            markerDone.setVisibility(hasCompletedWorkout ? View.VISIBLE : View.GONE);
            markerPlanned.setVisibility(hasPlannedWorkout ? View.VISIBLE : View.GONE);
        }
    }
}
