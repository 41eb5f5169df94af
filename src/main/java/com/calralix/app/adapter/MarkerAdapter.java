/*
 * Supplies a custom map info window for the training route markers, showing the total time,
 * distance, average speed and split time of one recorded training value. A single layout is
 * inflated once in the constructor and refilled each time a marker is tapped. Each marker is tied
 * to its value by position: the numeric part of the marker id is used as an index into the list
 * given at construction, so markers must be added in the same order as that list.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tv2.sprottracker.R;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.TrainingValue;

import java.util.List;

public class MarkerAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * One inflated view is shared by every marker, so each call to getInfoWindow overwrites the
     * text left by the previous marker.
     */
    private View mView;
    private List<TrainingValue> mData;
    
    
    public MarkerAdapter(Context context, List<TrainingValue> values){
        this.mView = LayoutInflater.from(context).inflate(R.layout.adapter_marker_info, null);
        this.mData = values;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here is harmless because getInfoWindow always returns a full view, and
        // the map then never asks for the contents.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        TextView tvTime = (TextView) mView.findViewById(R.id.tvMarkerTotalTime);
        TextView tvDistance = (TextView) mView.findViewById(R.id.tvMarkerDistance);
        TextView tvSpeed = (TextView) mView.findViewById(R.id.tvMarkerSplitSpeed);
        TextView tvSplitTime = (TextView) mView.findViewById(R.id.tvMarkerSplitTime);
        
        // Drops the first character of the marker id and parses the rest as the list index, so an
        // id such as m3 selects the fourth value; a marker added out of order shows another
        // value's data.
        TrainingValue value = mData.get(Integer.parseInt(marker.getId().substring(1)));
        // Durations are kept in milliseconds and converted to whole seconds before formatting,
        // e.g. 125000 becomes 125.
        tvTime.setText(DateUtils.getDurationLength((int)(value.getTotalDuration() / 1000)));
        tvDistance.setText(mView.getContext().getString(R.string.measure_distance_integer, value.getKm()));
        tvSpeed.setText(mView.getContext().getString(R.string.measure_speed, value.getAvgSpeed()));
        tvSplitTime.setText(DateUtils.getDurationLength((int) (value.getDuration() / 1000)));
        
        return mView;
    }

}
