/*
 * Stand-in for Caldroid's com.roomorama.caldroid.CaldroidGridAdapter: the adapter of one month's
 * grid of day cells, given the fragment's caldroid data (selected dates, first weekday, six weeks)
 * and extra data. A cell is a TextView with the day number, grey outside the month, blue behind a
 * selected date; subclasses override getView and customizeTextView.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

public class CaldroidGridAdapter extends BaseAdapter {
    protected Context context;
    protected int month;
    protected int year;
    protected ArrayList<DateTime> datetimeList;
    protected HashMap<DateTime, Object> selectedDatesMap;
    protected HashMap<String, Object> caldroidData;
    protected HashMap<String, Object> extraData;

    public CaldroidGridAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData,
                               HashMap<String, Object> extraData) {
        this.context = context;
        this.month = month;
        this.year = year;
        this.extraData = extraData;
        readCaldroidData(caldroidData);
    }

    public void setCaldroidData(HashMap<String, Object> caldroidData) {
        readCaldroidData(caldroidData);
    }

    @SuppressWarnings("unchecked")
    private void readCaldroidData(HashMap<String, Object> data) {
        caldroidData = data;
        selectedDatesMap = (HashMap<DateTime, Object>) data.get(CaldroidFragment.SELECTED_DATES);
        datetimeList = CalendarHelper.getFullWeeks(month, year, (Integer) data.get(CaldroidFragment.START_DAY_OF_WEEK),
                (Boolean) data.get(CaldroidFragment.SIX_WEEKS_IN_CALENDAR));
    }

    @Override
    public int getCount() {
        return datetimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return datetimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // The cell is built in code here, whereas Caldroid inflates each day cell from its own
        // cell layout.
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
        }
        customizeTextView(position, cell);
        return cell;
    }

    /**
     * Today's cell gets no mark in this stub, unlike Caldroid, which gives today a red border.
     */
    protected void customizeTextView(int position, TextView cellView) {
        DateTime dateTime = datetimeList.get(position);
        cellView.setText(String.valueOf(dateTime.getDay()));
        cellView.setTextColor(dateTime.getMonth() == month ? Color.BLACK : Color.LTGRAY);
        boolean selected = selectedDatesMap != null && selectedDatesMap.containsKey(dateTime);
        cellView.setBackgroundColor(selected ? Color.rgb(160, 220, 245) : Color.TRANSPARENT);
    }
}
