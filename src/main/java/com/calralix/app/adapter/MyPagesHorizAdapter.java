/*
 * Pairs two string arrays by index, one of titles and one of already formatted values, and shows
 * each pair in one inflated item view. Both arrays start empty.
 */
package com.calralix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv2.sprottracker.R;

/**
 * The user's total distance per activity group on My page, over all the user's workouts: a title
 * and a value (km) per column.
 */
public class MyPagesHorizAdapter extends BaseAdapter {
    private String[] mActivitiesTitles = new String[0];
    private String[] mActivities = new String[0];

    public void setActivitiesTitles(String[] activitiesTitles) {
        mActivitiesTitles = activitiesTitles;
    }

    public void setActivities(String[] activities) {
        mActivities = activities;
    }

    @Override
    public int getCount() {
        // The shorter array sets the count, so unequal lengths never index past either array; for
        // example, 5 titles and 3 values give 3 columns.
        return Math.min(mActivitiesTitles.length, mActivities.length);
    }

    @Override
    public Object getItem(int position) {
        return mActivities[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // An item view is inflated only when no recycled view is given; recycled views are
            // refilled below with the text for this position.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_activities_my_pages, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvMyPagesActTitle)).setText(mActivitiesTitles[position]);
        ((TextView) convertView.findViewById(R.id.tvMyPagesActValue)).setText(mActivities[position]);
        return convertView;
    }
}
