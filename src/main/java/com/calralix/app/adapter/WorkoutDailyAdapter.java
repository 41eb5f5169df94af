/*
 * Shows one day of the calendar as a list split into two sections, planned workouts first and
 * completed ones after, each with a header row. The full list is given with setData or the
 * constructor, and setSelectedDate then filters it down to that day, so it must come after the
 * data is set. getCount works out the size of each section, including its header, and stores those
 * counts in fields that getView and getWorkout then use to map a position to a header or a
 * workout. This means getCount must run before either of them for the current day.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkoutDailyAdapter extends BaseAdapter {

    private WorkoutList mData;
    /**
     * Holds every workout; mData holds only those of the selected day.
     */
    private WorkoutList mDataAll;
    /**
     * Date format used in both header titles, day first, e.g. 05-03-2014.
     */
    private SimpleDateFormat mFormatterDate = new SimpleDateFormat("dd-MM-yyyy");
    private Context mContext;
    private Date mSelectedDate;
    /**
     * Section sizes including the header row, or 0 when the section is empty; written by getCount
     * and read by getView and getWorkout.
     */
    private int mCountWorkout;
    private int mCountWorkoutPlanned;

    public void setData(WorkoutList workouts) {
        mDataAll = workouts;
    }

    public Date getSelectedDate() {
        return mSelectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.mSelectedDate = selectedDate;
        // Builds a new filtered list for the day rather than changing the full one, so the day can
        // be changed again later.
        mData = new WorkoutList();
        mData.setWorkouts(mDataAll.getWorkouts(getSelectedDate()));
        mData.setWorkoutsPlanned(mDataAll.getWorkoutsPlanned(getSelectedDate()));
    }

    public WorkoutDailyAdapter(Context context) {
        mContext = context;
    }

    public WorkoutDailyAdapter(Context context, WorkoutList data) {
        this.mDataAll = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Without a selected day the list is empty.
        if (getSelectedDate() != null && mData != null) {
            if (mData.getWorkouts() != null && mData.getWorkouts().size() > 0) {
                mCountWorkout = mData.getWorkouts().size() + 1;
            } else {
                mCountWorkout = 0;
            }
            if (mData.getWorkoutsPlanned() != null && mData.getWorkoutsPlanned().size() > 0) {
                mCountWorkoutPlanned = mData.getWorkoutsPlanned().size() + 1;
            } else {
                mCountWorkoutPlanned = 0;
            }

            // Example: 2 planned and 3 completed workouts give 3 + 4 = 7 rows: the planned header
            // at 0, planned workouts at 1 and 2, the completed header at 3, and completed workouts
            // at 4 to 6.
            count = (mCountWorkout + mCountWorkoutPlanned);
        }
        return count;
    }

    public WorkoutList getData() {
        return mData;
    }

    public Workout getWorkout(int position) {
        // Returns null for the header rows and the workout for any other row, using the same
        // layout as getView. With the counts from the example above, position 2 gives the second
        // planned workout and position 5 gives completed workout index 1; with no planned
        // workouts, position 1 gives completed workout index 0.
        return ((position != 0 && mCountWorkoutPlanned != 0 && mCountWorkoutPlanned != position) || (mCountWorkoutPlanned == 0 && mCountWorkoutPlanned != position)) ?
            (mCountWorkoutPlanned > position ? (mData.getWorkoutsPlanned().get(position-1))
                    : mData.getWorkouts().get((mCountWorkoutPlanned > 0 ? position - mCountWorkoutPlanned - 1: position - 1))) : null;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.partial_calendar_item, null);
        }

        TextView tvHeader = (TextView) v.findViewById(R.id.tvCalendarHeader);
        TextView tvBody = (TextView) v.findViewById(R.id.tvCalendarBody);

        // Rows other than position 0 and the completed header at mCountWorkoutPlanned are
        // workouts. When there are no planned workouts that count is 0, so position 0 alone is a
        // header.
        if (position != 0 && mCountWorkoutPlanned != position) {
            tvBody.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.GONE);
            Workout workout;
            
            if (mCountWorkoutPlanned > position) {
                workout = mData.getWorkoutsPlanned().get(position - 1);
            } else {
                // With no planned section this reduces to position - 1, the index just after the
                // single header.
                workout = mData.getWorkouts().get(position - mCountWorkoutPlanned - 1);
            }

            // Any failure while building the text, such as a workout with no activity type, shows
            // a fixed fallback message and logs the error, so one bad workout does not break the
            // list.
            try {
                tvBody.setText(mContext.getString(R.string.time_at,
                        workout.getActivityType().getNameNor(), getDuration((workout.getDurationInSeconds()))));
            } catch (Exception e) {
                tvBody.setText("Can not determine the activity name ");
                Logger.e(e);
            }
        } else {
            tvBody.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
            // Position 0 titles the planned section when it exists; otherwise, as for the header
            // at mCountWorkoutPlanned, it titles the completed section.
            if (position == 0 && mCountWorkoutPlanned > 0) {
                tvHeader.setText(mContext.getString(R.string.planlagte_aktiviteter,
                        mFormatterDate.format(mSelectedDate)));
            } else {
                tvHeader.setText(mContext.getString(R.string.utforte_aktiviteter,
                        mFormatterDate.format(mSelectedDate)));
            }
        }

        return v;
    }

    /**
     * Turns a duration in seconds into hour and minute text, dropping leftover seconds. Example:
     * 3725 seconds gives 1 hour and 3725 / 60 % 60 = 2 minutes, so the one-hour text, a space,
     * then the plural minutes text for 2. Under a minute gives an empty string, and a whole number
     * of hours keeps a trailing space.
     */
    public String getDuration(int duration) {
        long diffMinutes = duration / (60) % 60;
        long diffHours = duration / (60 * 60);
        
        StringBuilder builder = new StringBuilder();

        if (diffHours > 0) {
            if (diffHours == 1) {
                builder.append(mContext.getString(R.string.one_hour));
            } else {
                builder.append(mContext.getString(R.string.hours, diffHours));
            }
            builder.append(" ");
        }

        if (diffMinutes > 0) {
            if (diffMinutes == 1) {
                builder.append(mContext.getString(R.string.one_minute));
            } else {
                builder.append(mContext.getString(R.string.minutes, diffMinutes));
            }
        }

        return builder.toString();
    }

}
