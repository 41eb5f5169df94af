/*
 * Shows a list of text options as radio buttons, marking as checked the positions found in a given
 * list of checked indexes. Both lists come in through the constructor and are read on every
 * getView, so changes made to them by the caller appear the next time rows are drawn.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.tv2.sprottracker.R;

import java.util.List;

public class SportypictureDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mValues;
    /**
     * Positions that should appear checked; may be null, in which case getView leaves the checked
     * state alone.
     */
    private List<Integer>mChecked;
    
    public SportypictureDetailsAdapter(Context context, List<String> values, List<Integer> checked) {
        mContext = context;
        this.mValues = values;
        this.mChecked = checked;
    }
    
    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The inflater is looked up on each call, though it is used only when no recycled view is
        // given.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            view = inflater.inflate(R.layout.partial_radio_list, null);
        }
        RadioButton rb = (RadioButton) view.findViewById(R.id.rb);
        rb.setText(mValues.get(position));
        
        if (mChecked != null) {
            // The position is boxed so contains compares it by value against the stored indexes.
            if (mChecked.contains( new Integer(position))) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
        return view;
    }
}
