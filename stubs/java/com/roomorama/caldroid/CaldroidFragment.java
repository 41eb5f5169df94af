/*
 * Stand-in for Caldroid's com.roomorama.caldroid.CaldroidFragment (Caldroid can't be had here): a
 * support fragment showing one month, its views built in code: a title row (left arrow ImageView,
 * month title, right arrow ImageView), the weekday names, and a grid of day cells from
 * getNewDatesGridAdapter. The arrows move a month back or on. Month changes (also the first month
 * shown and moveToDate), date clicks and long clicks go to the CaldroidListener. Arguments:
 * START_DAY_OF_WEEK (1 = Sunday, the default) and SIX_WEEKS_IN_CALENDAR (default true).
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CaldroidFragment extends Fragment {
    public static final String START_DAY_OF_WEEK = "startDayOfWeek";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    public static final int MONDAY = Calendar.MONDAY;
    static final String SELECTED_DATES = "selectedDates";

    protected HashMap<String, Object> extraData = new HashMap<String, Object>();
    protected ArrayList<DateTime> selectedDates = new ArrayList<DateTime>();

    private int mMonth;
    private int mYear;
    private CaldroidListener mListener;
    private ImageView mLeftArrow;
    private ImageView mRightArrow;
    private TextView mTitle;
    private GridView mGrid;
    private CaldroidGridAdapter mAdapter;

    /**
     * Always opens on the current month: this stub has no MONTH or YEAR argument, while Caldroid
     * reads those two arguments to pick the first month shown.
     */
    public CaldroidFragment() {
        DateTime today = CalendarHelper.convertDateToDateTime(new Date());
        mMonth = today.getMonth();
        mYear = today.getYear();
    }

    /**
     * Selected dates under SELECTED_DATES (a map keyed by DateTime), and the two arguments.
     */
    public HashMap<String, Object> getCaldroidData() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        HashMap<DateTime, Object> selected = new HashMap<DateTime, Object>();
        for (DateTime date : selectedDates) {
            selected.put(date, 1);
        }
        data.put(SELECTED_DATES, selected);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        data.put(START_DAY_OF_WEEK, args.getInt(START_DAY_OF_WEEK, Calendar.SUNDAY));
        data.put(SIX_WEEKS_IN_CALENDAR, args.getBoolean(SIX_WEEKS_IN_CALENDAR, true));
        return data;
    }

    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    public void setCaldroidListener(CaldroidListener listener) {
        mListener = listener;
    }

    public ImageView getLeftArrowButton() {
        return mLeftArrow;
    }

    public ImageView getRightArrowButton() {
        return mRightArrow;
    }

    public TextView getMonthTitleTextView() {
        return mTitle;
    }

    public void moveToDate(Date date) {
        DateTime dateTime = CalendarHelper.convertDateToDateTime(date);
        if (dateTime.getMonth() != mMonth || dateTime.getYear() != mYear) {
            showMonth(dateTime.getMonth(), dateTime.getYear());
        }
    }

    /**
     * Hands the adapter the current caldroid data (and, through the shared map, the extra data).
     */
    public void refreshView() {
        if (mAdapter != null) {
            mAdapter.setCaldroidData(getCaldroidData());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showMonth(int month, int year) {
        mMonth = month;
        mYear = year;
        if (mGrid != null) {
            mAdapter = getNewDatesGridAdapter(mMonth, mYear);
            mGrid.setAdapter(mAdapter);
            mTitle.setText(new DateFormatSymbols().getMonths()[mMonth - 1] + " " + mYear);
        }
        if (mListener != null) {
            mListener.onChangeMonth(mMonth, mYear);
        }
    }

    private void moveMonth(int by) {
        int months = mYear * 12 + mMonth - 1 + by;
        showMonth(months % 12 + 1, months / 12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        mLeftArrow = new ImageView(context);
        mLeftArrow.setImageResource(android.R.drawable.ic_media_previous);
        mLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        mRightArrow = new ImageView(context);
        mRightArrow.setImageResource(android.R.drawable.ic_media_next);
        mRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        titleRow.addView(mLeftArrow);
        titleRow.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(mRightArrow);
        root.addView(titleRow);

        LinearLayout weekdays = new LinearLayout(context);
        int firstDay = (Integer) getCaldroidData().get(START_DAY_OF_WEEK);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(new DateFormatSymbols().getShortWeekdays()[(firstDay - 1 + i) % 7 + 1]);
            weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(weekdays);

        // As tall as all its rows, so the whole month shows in any container.
        mGrid = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        mGrid.setNumColumns(7);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onSelectDate(CalendarHelper.convertDateTimeToDate((DateTime) mAdapter.getItem(position)), view);
                }
            }
        });
        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onLongClickDate(CalendarHelper.convertDateTimeToDate((DateTime) mAdapter.getItem(position)), view);
                }
                return true;
            }
        });
        root.addView(mGrid);

        showMonth(mMonth, mYear);
        if (mListener != null) {
            mListener.onCaldroidViewCreated();
        }
        return root;
    }
}
