/*
 * Shows the split times of a training as a table: position 0 is a header row with the column
 * titles, and each later row shows one kilometre's distance, split time, total time and average
 * speed. All rows share one layout, so recycled views are reused and every call rewrites all four
 * columns. Data rows are offset by one to skip the header.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.TrainingValue;

import java.util.List;

public class SplitTimeAdapter extends BaseAdapter {

    private Context mContext;
    private List<TrainingValue> mTimesValues;
    
    public SplitTimeAdapter(Context context, List<TrainingValue> timesValues) {
        mContext = context;
        this.mTimesValues = timesValues;
    }

    @Override
    public int getCount() {
        // One extra row for the header, e.g. five splits give six rows; an empty list still shows
        // the header, while a null list shows nothing.
        return mTimesValues == null ? 0 : mTimesValues.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are both just the position, since rows are read directly from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.partial_row_split_time, null);
        }
        
        // The header fills the same four text views with column titles, so a recycled data row
        // turns back into a header and the other way round.
        if (position == 0) {
            ((TextView) v.findViewById(R.id.tvKM)).setText(R.string.km);
            ((TextView) v.findViewById(R.id.tvSplittid)).setText(R.string.splittid);
            ((TextView) v.findViewById(R.id.tvTid)).setText(R.string.tid);
            ((TextView) v.findViewById(R.id.tvSnitthastighet)).setText(R.string.avg_speed);
        } else {
            // Subtracts one for the header, so position 1 shows the first split.
            TrainingValue value = mTimesValues.get(position - 1);
            
            TextView tvKm = (TextView)v.findViewById(R.id.tvKM);
            // Example: a value at 5 km with a split of 300000 ms shows 5 km and a split time of
            // 300 seconds, formatted by the date helper.
            tvKm.setText(String.format("%d km",value.getKm()));
            
            TextView tvSplittid = (TextView)v.findViewById(R.id.tvSplittid);
            tvSplittid.setText(DateUtils.fullStringFromTime(value.getDuration() / 1000L));
            
            TextView tvTid = (TextView)v.findViewById(R.id.tvTid);
            // Total duration is also stored in milliseconds and is divided to seconds before
            // formatting, like the split time.
            tvTid.setText(DateUtils.fullStringFromTime(Math.round(value.getTotalDuration() / 1000L)));
            
            TextView tvSnitthastighet = (TextView)v.findViewById(R.id.tvSnitthastighet);
            // Average speed is shown with two decimals followed by the km/t unit.
            tvSnitthastighet.setText(String.format("%.2f km/t",value.getAvgSpeed()));
        }

        return v;
    }
}
