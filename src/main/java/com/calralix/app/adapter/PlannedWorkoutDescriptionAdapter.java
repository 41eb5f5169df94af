/*
 * Lists the description lines of a planned workout, followed by one closing row that shows the
 * workout's intensity as a coloured image. The lines are taken once from the workout in the
 * constructor; getCount adds the extra row, and getView picks the layout by checking whether the
 * position is the last one. Rows are inflated fresh on every call because the two row types use
 * different layouts.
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

import java.util.List;

public class PlannedWorkoutDescriptionAdapter extends BaseAdapter {
    
    private Workout mWorkout;
    private LayoutInflater mInflater;
    private List<String> mData;
    
    public PlannedWorkoutDescriptionAdapter(Context ctx, Workout workout){
        mWorkout = workout;
        mData = workout.getWorkoutDescriptionAsList();
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // Example: three description lines give a count of 4, and position 3 becomes the intensity
        // row. With no list the count is 0, so even the intensity row is not shown.
        return mData != null ? mData.size() + 1 : 0;//+ 1 because of the last row - intensity.
    }

    @Override
    public String getItem(int position) {
        // Valid only for description positions below the list size; the intensity row has no
        // string behind it.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Compared against getCount instead of the list size so the test keeps working however
        // getCount counts the extra row.
        if (position + 1 == getCount()) { // the last row is the intensity.
            v = mInflater.inflate(R.layout.partial_planned_intencity, null);
            // All three images are hidden first, so at most one is shown afterwards; an intensity
            // other than 1, 2 or 3 leaves all of them hidden.
            v.findViewById(R.id.ivWorkoutIntentsityGreen).setVisibility(View.GONE);
            v.findViewById(R.id.ivWorkoutIntentsityOrange).setVisibility(View.GONE);
            v.findViewById(R.id.ivWorkoutIntentsityRed).setVisibility(View.GONE);
            switch(mWorkout.getIntensity()) {
            case 1:
                v.findViewById(R.id.ivWorkoutIntentsityGreen).setVisibility(View.VISIBLE);
                break;
            case 2:
                v.findViewById(R.id.ivWorkoutIntentsityOrange).setVisibility(View.VISIBLE);
                break;
            case 3:
                v.findViewById(R.id.ivWorkoutIntentsityRed).setVisibility(View.VISIBLE);
                break;
            }
        } else {
            v = mInflater.inflate(R.layout.partial_planned_activity_row, null);
            TextView tvWorkoutDescription = (TextView) v.findViewById(R.id.tvWorkoutDescription);
            tvWorkoutDescription.setText(mData.get(position));
        }

        return v;
    }
}
