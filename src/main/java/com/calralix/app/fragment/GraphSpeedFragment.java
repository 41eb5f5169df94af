/*
 * Builds a speed-over-distance line chart for the current workout with the GraphView library,
 * placing it into a frame layout at a third of the screen height. The chart points come from
 * generateGraphViewData, which walks the workout's locations and accumulates distance. The chart
 * and the seek-bar listener are set up only when WorkoutManager reports a current workout. The
 * seek bar writes its raw progress into both the speed and the distance label.
 */
package com.calralix.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;
import com.tv2.sprottracker.R;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutLocation;
import com.calralix.app.view.TextViewWithAauxFontThin;

import java.util.List;

public class GraphSpeedFragment extends BaseFragment {

    private TextViewWithAauxFontThin mLabelTop;

    private TextViewWithAauxFontThin mLabelBottom;

    private SeekBar mSeekBar;

    private Workout mCurrentWorkout;

    private TextView mDistance;

    private TextView mSpeed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the returned view is not attached and its XML layout
        // parameters are not resolved against a container.
        return inflater.inflate(R.layout.fragment_graph_old, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout graphLayout = (FrameLayout) getView().findViewById(R.id.idGraphLayout);
        mLabelBottom = (TextViewWithAauxFontThin) getView().findViewById(R.id.tvBelow);
        mLabelTop = (TextViewWithAauxFontThin) getView().findViewById(R.id.tvAbove);
        mSeekBar = (SeekBar) getView().findViewById(R.id.sbGraphValue);
        mSpeed = (TextView) getView().findViewById(R.id.tvGraphSpeed);
        mDistance = (TextView) getView().findViewById(R.id.tvGraphDistance);

        mLabelBottom.setText(R.string.km);
        mLabelTop.setText(R.string.km_per_hour);

        mCurrentWorkout = WorkoutManager.getCurrentWorkout();

        if (mCurrentWorkout != null) {
            GraphView.GraphViewData[] data = generateGraphViewData();

            GraphViewSeries.GraphViewSeriesStyle style = new GraphViewSeries.GraphViewSeriesStyle();
            style.color = getResources().getColor(R.color.blue_color);
            style.thickness = 4;
            GraphViewSeries speedSeries = new GraphViewSeries("", style, data);

            // The same light blue is passed to each of the three GraphViewStyle colour arguments.
            GraphViewStyle graphViewStyle = new GraphViewStyle(Color.rgb(127, 197, 223), Color.rgb(127, 197, 223), Color.rgb(127, 197, 223));
            graphViewStyle.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            graphViewStyle.setNumHorizontalLabels(5);
            graphViewStyle.setNumVerticalLabels(5);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // The chart height is derived from the full display height, not from the space the
            // fragment has, e.g. 1920 px gives a 640 px chart.
            int height = displaymetrics.heightPixels;

            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 3);

            LineGraphView graphView = new LineGraphView(getActivity(), "");
            // The x range runs from 0 to the workout distance rounded up, e.g. 3.2 km gives 4;
            // with zero distance it falls back to 5 km.
            graphView.setViewPort(0, mCurrentWorkout.getDistanceInKm() != 0 ? Math.ceil(mCurrentWorkout.getDistanceInKm()) : 5);
            if (mCurrentWorkout.getDistanceInKm() == 0f) {
                // For a workout with no distance the y axis is fixed to run from 0 to 10.
                graphView.setManualYAxisBounds(10, 0);
            }
            graphView.setScalable(false);
            graphView.setShowLegend(false);
            graphView.setGraphViewStyle(graphViewStyle);
            graphView.setScrollable(false);
            graphView.addSeries(speedSeries);

            graphLayout.addView(graphView, lParams);

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Both labels show the seek bar's progress number itself, not a value read
                    // from the chart.
                    mSpeed.setText(String.valueOf(progress));
                    mDistance.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }


    private GraphView.GraphViewData[] generateGraphViewData() {
        List<WorkoutLocation> coords = mCurrentWorkout.getCoordData();
        GraphView.GraphViewData[] workoutSpeedData = new GraphView.GraphViewData[coords.size()];
        // Iterate through all the track fragments
        double totalDistance = 0D;
        // The running distance starts at 0 for the first location and adds each step divided by
        // 1000 as an absolute value; speed is scaled by 3600/1000, so 5 becomes 18, and keeps its
        // sign.
        for (int i = 0; i < workoutSpeedData.length; i++) {
            WorkoutLocation loc = coords.get(i);
            double distanceMeters = 0;
            if (i != 0)
                distanceMeters = loc.distanceTo(coords.get(i - 1)) / 1000;
            totalDistance += Math.abs(distanceMeters);
            workoutSpeedData[i] = new GraphView.GraphViewData(totalDistance, mCurrentWorkout.getCoordData().get(i).getSpeed() * 3600f / 1000f);
        }

        return workoutSpeedData;
    }
}
