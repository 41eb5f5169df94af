/*
 * Builds one row per name from two parallel lists held by reference, and fills each inflated row
 * with the name and the value at the same index.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv2.sprottracker.R;

import java.util.List;

/**
 * Name and value rows laid over the sporty picture. The two lists are the caller's own, changed
 * by it before notifyDataSetChanged; names.get(i) goes with values.get(i).
 */
public class PictureDisplayedSettingsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mValues;
    private List<String> mNames;

    public PictureDisplayedSettingsAdapter(Context ctx, List<String> values, List<String> names) {
        mInflater = LayoutInflater.from(ctx);
        mValues = values;
        mNames = names;
    }

    @Override
    public int getCount() {
        // The count follows the names list only, so the values list must be at least as long, or
        // getView throws an IndexOutOfBoundsException at the missing index.
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the value text, not the name.
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so taps and selection do nothing; the rows only display text.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.partial_picturesettings_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(mNames.get(position));
        ((TextView) convertView.findViewById(R.id.tvValue)).setText(mValues.get(position));
        return convertView;
    }
}
