/*
 * Draws an elevation-over-distance line graph for WorkoutManager's current workout. onViewCreated
 * labels the axes km and m, then builds one data point per coordinate. Each point's x is the
 * running distance in kilometres and its y is the altitude floored at zero. The finished graph is
 * added to the layout's FrameLayout at one third of the display height. If there is no current
 * workout, only the labels are set.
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

public class GraphElevationFragment extends BaseFragment {

    private Workout mCurrentWorkout;
	private TextViewWithAauxFontThin mLabelBottom;
	private TextViewWithAauxFontThin mLabelTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_graph_old,
				null);
		return root;
	}

	@Override

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final FrameLayout graphLayout = (FrameLayout)getView().findViewById(R.id.idGraphLayout);

		mLabelBottom = (TextViewWithAauxFontThin) getView().findViewById(R.id.tvBelow);
		mLabelTop = (TextViewWithAauxFontThin) getView().findViewById(R.id.tvAbove);

        mLabelBottom.setText(R.string.km);
        mLabelTop.setText(R.string.m);

	    mCurrentWorkout = WorkoutManager.getCurrentWorkout();
	    if(mCurrentWorkout != null){

	    
		    List<WorkoutLocation> coords =  mCurrentWorkout.getCoordData();
	
		    GraphView.GraphViewData[] datas = new GraphView.GraphViewData[coords.size()]; 
	        double totalDistance = 0;
	        
		    // Adds each point's distance from the previous one, in metres divided by 1000. Gaps of
		    // 500 m and 700 m give x values of 0, 0.5 and 1.2.
		    for(int i = 0; i < datas.length; i++){
		    	WorkoutLocation loc = coords.get(i);
		    	totalDistance += Math.abs((i != 0) ?  loc.distanceTo(coords.get(i - 1)) / 1000.0f : 0);
		    	// Negative altitudes are drawn at 0.
		    	datas[i] = new GraphView.GraphViewData(totalDistance, (mCurrentWorkout.getCoordData().get(i).getAltitude() > 0) ? mCurrentWorkout.getCoordData().get(i).getAltitude() : 0);
		    }
		    
			GraphViewSeries.GraphViewSeriesStyle style = new GraphViewSeries.GraphViewSeriesStyle();
			style.color = getResources().getColor(R.color.blue_color);
		    style.thickness = 4;
		    
		    // The series title is empty, and the legend is hidden below.
		    GraphViewSeries elevationSeries = new GraphViewSeries("", style, datas);
	         
		    GraphViewStyle gStyle = new GraphViewStyle(Color.rgb(127, 197, 223), Color.rgb(127, 197, 223), Color.rgb(127, 197, 223));
		    // 12 dp is converted to pixels so the label text has the same physical size on every
		    // screen density.
		    gStyle.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
		    gStyle.setNumHorizontalLabels(5);
		    gStyle.setNumVerticalLabels(5);
		    
		    
		    // Graph takes a third of the screen height
			 DisplayMetrics displaymetrics = new DisplayMetrics();
			 getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			 int height = displaymetrics.heightPixels;
			 int width = FrameLayout.LayoutParams.MATCH_PARENT;
			 // A 1920-pixel-tall display gives a 640-pixel graph that spans the full width.
			 FrameLayout.LayoutParams graphParams = new FrameLayout.LayoutParams(width, height / 3);
			 LineGraphView graphView = new LineGraphView(getActivity() , "");
			 graphView.setDrawBackground(true);
			 graphView.setBackgroundColor(Color.parseColor("#d2f3fa"));
			 // The viewport spans from 0 to the distance rounded up, so 3.2 km shows 0–4. A zero
			 // distance falls back to a 5 km width.
			 graphView.setViewPort(0, mCurrentWorkout.getDistanceInKm() != 0 ? Math.ceil(mCurrentWorkout.getDistanceInKm()) : 5);
			 if(mCurrentWorkout.getDistanceInKm() == 0){
				 // With zero distance, the Y axis is fixed to 0–10 instead of being scaled from
				 // the data.
				 graphView.setManualYAxisBounds(10, 0);
			 }
			 graphView.setScalable(true);
			 graphView.setShowLegend(false);
			 graphView.setGraphViewStyle(gStyle);
			 // Scrolling and scaling let the user move past the initial viewport along the
			 // distance axis.
			 graphView.setScrollable(true);
			 graphView.addSeries(elevationSeries);
			 
			 graphLayout.addView(graphView, graphParams);
		}
	}


}
