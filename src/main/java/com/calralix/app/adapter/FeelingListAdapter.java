/*
 * Shows a fixed set of four drawable images as a list of image rows, using a LayoutInflater given
 * to the constructor; getData exposes the same array so callers can map a position back to its
 * drawable.
 */
package com.calralix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tv2.sprottracker.R;

public class FeelingListAdapter extends BaseAdapter {
    /**
     * The order here sets both row order and the resource that getData returns for each position.
     */
    private static int[] sData = {
            R.drawable.feel4, R.drawable.feel1,
            R.drawable.feel2, R.drawable.feel3
    };

    private LayoutInflater mInflater;

    public FeelingListAdapter() {
    }

    public FeelingListAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public int getCount() {
        return sData.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, matching indexes into sData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.partial_image_list_item, parent, false);
        }


        ImageView feeling = (ImageView) convertView.findViewById(R.id.imageView1);
        feeling.setImageResource(sData[position]);

        return convertView;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public static int[] getData() {
        return sData;
    }
}
