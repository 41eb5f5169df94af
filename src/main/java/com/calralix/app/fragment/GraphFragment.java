/*
 * Draws a workout's speed, heart rate and elevation on a custom graph against distance covered,
 * and shows the values at the slider's position. onViewCreated takes the current workout from
 * WorkoutManager and builds one point list per series, each with a running distance as x.
 * Heart-rate samples are first re-timed onto the location timestamps so every series has one point
 * per location. The three toggles (elevation, speed, pulse) switch a series and its underline
 * together through onClick, and their on/off state survives recreation through onSaveInstanceState
 * and onActivityCreated.
 */
package com.calralix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Heartrate;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutLocation;
import com.calralix.app.utils.Logger;
import com.calralix.app.view.GraphView;
import com.calralix.app.view.GraphViewSlider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GraphFragment extends BaseFragment {

    private GraphView mGraph;

    private GraphViewSlider mGraphSlider;

    private TextView mValGraphDistance;

    private TextView mValGraphSpeed;

    private TextView mValGraphPulse;

    private static final String ARG_DISPLAY_PULSE_DATA =   "display_pulse_data";

    private static final String ARG_DISPLAY_ELEVATION_DATA = "display_elevation_data";

    private static final String ARG_DISPLAY_SPEED_DATA =    "display_speed_data";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_graph, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The slider is bound to the graph before any data is set, and its listener below fills
        // the three value labels from whatever point it reports.
        mGraph = (GraphView) getView().findViewById(R.id.gvGraph);
        mGraphSlider = (GraphViewSlider) getView().findViewById(R.id.gvsGraphSlider);
        mGraphSlider.setGraphView(mGraph);

        View elevationBtn = getView().findViewById(R.id.tvGraphElevation);
        View speedBtn = getView().findViewById(R.id.tvGraphSpeed);
        View pulseBtn = getView().findViewById(R.id.tvGraphPulse);

        // Each toggle starts activated with its underline visible, matching the graph's default of
        // showing a series; the null checks allow a layout that leaves a toggle out, but the
        // underline lookups inside assume it is present whenever the toggle is.
        if (elevationBtn != null) {
            elevationBtn.setOnClickListener(this);
            elevationBtn.setActivated(true);
            getView().findViewById(R.id.vGraphElevationLine).setVisibility(View.VISIBLE);
        }

        if (speedBtn != null) {
            speedBtn.setOnClickListener(this);
            speedBtn.setActivated(true);
            getView().findViewById(R.id.vGraphSpeedLine).setVisibility(View.VISIBLE);
        }

        if (pulseBtn != null) {
            pulseBtn.setOnClickListener(this);
            pulseBtn.setActivated(true);
            getView().findViewById(R.id.vGraphPulseLine).setVisibility(View.VISIBLE);
        }

        mValGraphDistance = (TextView) getView().findViewById(R.id.tvGraphDistanceVal);
        mValGraphSpeed = (TextView) getView().findViewById(R.id.tvGraphSpeedVal);
        mValGraphPulse = (TextView) getView().findViewById(R.id.tvGraphPulseVal);

        // The labels start at zero before the slider has reported any value; pulse is formatted
        // with an int 0 while the other two take 0f, so each argument matches its own format
        // string.
        mValGraphDistance.setText(String.format(getResources().getString(R.string.graph_distance_val), 0f));
        mValGraphSpeed.setText(String.format(getResources().getString(R.string.graph_speed_val), 0f));
        mValGraphPulse.setText(String.format(getResources().getString(R.string.graph_pulse_val), 0));

        mGraphSlider.setOnActionListener(new GraphViewSlider.OnActionListener() {
            @Override
            public void onVal(GraphViewSlider.GraphValue val) {
                mValGraphDistance.setText(String.format(getResources().getString(R.string.graph_distance_val), val.getDistance()));
                mValGraphSpeed.setText(String.format(getResources().getString(R.string.graph_speed_val), val.getSpeed()));
                mValGraphPulse.setText(String.format(getResources().getString(R.string.graph_pulse_val), val.getHeartrate()));

            }
        });

        // With no current workout, the graph gets no data and all three toggles stay active.
        Workout workout = WorkoutManager.getCurrentWorkout();
        if (workout != null) {
            mGraph.setSpeedData(generateSpeedData(workout));
            mGraph.setHeartrateData(generateHeartRateData(workout));
            mGraph.setElevationData(generateElevationData(workout));
            // Without heart-rate data the pulse toggle is disabled as well as deactivated, so it
            // cannot be tapped back on and is skipped by the restore loop in onActivityCreated;
            // its title and value label are removed from the layout with GONE.
            if (!workout.hasHeartrateData()) {
                if (pulseBtn != null) {
                    pulseBtn.setEnabled(false);
                    pulseBtn.setActivated(false);
                    getView().findViewById(R.id.vGraphPulseLine).setVisibility(View.INVISIBLE);
                }
                getView().findViewById(R.id.tvGraphPulseTitle).setVisibility(View.GONE);
                getView().findViewById(R.id.tvGraphPulseVal).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the graph's three show flags are saved; the toggle views are brought back into line
        // with them on restore.
        outState.putBoolean(ARG_DISPLAY_SPEED_DATA, mGraph.isShowSpeedData());
        outState.putBoolean(ARG_DISPLAY_PULSE_DATA, mGraph.isShowHeartrateData());
        outState.putBoolean(ARG_DISPLAY_ELEVATION_DATA, mGraph.isShowElevationData());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key defaults to true, which matches the activated state that onViewCreated
            // already gave each toggle.
            mGraph.setShowSpeedData(savedInstanceState.getBoolean(ARG_DISPLAY_SPEED_DATA, true));
            mGraph.setShowHeartrateData(savedInstanceState.getBoolean(ARG_DISPLAY_PULSE_DATA, true));
            mGraph.setShowElevationData(savedInstanceState.getBoolean(ARG_DISPLAY_ELEVATION_DATA, true));
            // onViewCreated made each toggle active; one whose series was hidden is tapped once,
            // so the toggle and its underline show the series as hidden again.
            int[] toggles = {R.id.tvGraphElevation, R.id.tvGraphSpeed, R.id.tvGraphPulse};
            boolean[] shown = {mGraph.isShowElevationData(), mGraph.isShowSpeedData(), mGraph.isShowHeartrateData()};
            for (int i = 0; i < toggles.length; i++) {
                View toggle = getView().findViewById(toggles[i]);
                if (toggle != null && toggle.isActivated() && !shown[i]) {
                    // onClick flips the toggle to inactive and calls the matching setShow method
                    // with false again, so the graph ends up in the state it was just restored to.
                    onClick(toggle);
                }
            }
        }
    }

    /**
     * Generates speed graph data (km/h over covered km) from a given workout.
     *
     * @param workout
     * @return graphViewData
     */
    private List<GraphView.GraphViewData> generateSpeedData(Workout workout) {
        // A null location list gives a null series rather than an empty one.
        List<WorkoutLocation> coords = workout.getCoordData();
        List<GraphView.GraphViewData> values;
        if(coords == null) {
            values = null;
        } else {
            values = new ArrayList<GraphView.GraphViewData>(coords.size());

            double totalDistance = 0D;
            for (int i = 0; i < coords.size(); i++) {
                WorkoutLocation loc = coords.get(i);
                double distanceMeters = 0;
                if (i != 0)
                    distanceMeters = loc.distanceTo(coords.get(i - 1)) / 1000;
                totalDistance += Math.abs(distanceMeters);
                // Speed is scaled by 3600/1000, so a stored 5 becomes 18, and made non-negative
                // with Math.abs.
                values.add(new GraphView.GraphViewData(totalDistance,
                        Math.abs(workout.getCoordData().get(i).getSpeed() * 3600f / 1000f)));
            }
        }
        return values;
    }

    /**
     * Generates heart rate graph data over covered km, one point per location point.
     *
     * @param workout
     * @return graphViewData, or null if heart rate or location data is missing
     */
    private List<GraphView.GraphViewData> generateHeartRateData(Workout workout) {
        List<WorkoutLocation> coords = workout.getCoordData();
        // Heart-rate samples are re-timed first so that index i of the result lines up with
        // location i in the loop below.
        List<Heartrate> heartRates = recomputeHeartRates(coords, workout.getHeartrateData());
        List<GraphView.GraphViewData> values;
        if(heartRates == null || coords == null) {
            Logger.v("heart rate or location data is null");
            values = null;
        } else {
            values = new ArrayList<GraphView.GraphViewData>(coords.size());
            double totalDistance = 0D;
            for (int i = 0; i < coords.size(); i++) {
                WorkoutLocation loc = coords.get(i);
                double distanceMeters = 0;
                if (i != 0)
                    distanceMeters = loc.distanceTo(coords.get(i - 1)) / 1000;
                totalDistance += Math.abs(distanceMeters);
                // The running distance is computed the same way as in the speed series, so points
                // at the same index share the same x across all three series.
                values.add(new GraphView.GraphViewData(totalDistance, heartRates.get(i).getCount()));
            }
        }
        return values;
    }



    private List<GraphView.GraphViewData> generateElevationData(Workout workout) {
        List<WorkoutLocation> coords = workout.getCoordData();
        List<GraphView.GraphViewData> values;
        if(coords == null) {
            values = null;
        } else {
            values = new ArrayList<GraphView.GraphViewData>(coords.size());

            double totalDistance = 0D;
            for (int i = 0; i < coords.size(); i++) {
                WorkoutLocation loc = coords.get(i);
                double distanceMeters = 0;
                if (i != 0)
                    distanceMeters = loc.distanceTo(coords.get(i - 1)) / 1000;
                totalDistance += Math.abs(distanceMeters);
                // Altitudes of zero or below are plotted as 0, so an altitude of -12 becomes 0 and
                // one of 35 stays 35.
                double elevation = workout.getCoordData().get(i).getAltitude() > 0 ? workout.getCoordData().get(i).getAltitude(): 0;
                values.add(new GraphView.GraphViewData(totalDistance, elevation));
            }
        }
        return values;
    }

    /**
     * Recomputes heart rate to have the amount of heart rate points as location points
     * The algorithm is just a linear interpolation between two heart rates.
     *
     * @param tracks (location points)
     * @param heartRates
     * @return newHeartRates;
     */
    private List<Heartrate> recomputeHeartRates(List<WorkoutLocation> tracks, List<Heartrate> heartRates){

        // Either list being null yields null, which generateHeartRateData treats as no heart-rate
        // series.
        if (tracks == null || heartRates == null) {
            return null;
        }

        List<Heartrate> newHeartRates = new ArrayList<Heartrate>(tracks.size());

        int lastIndex = 0;
        for(int k = 0; k < tracks.size(); k++){

            WorkoutLocation track = tracks.get(k);

            // Every location gets a sample at its own time, starting at count 0; a location whose
            // time lies before the first sample, after the last one, or with fewer than two
            // samples, keeps 0.
            newHeartRates.add(new Heartrate(0, new Date(track.getTime())));

            long timestamp = track.getTime();
            // The search resumes at the last matching pair instead of at 0, which only finds later
            // matches if locations come in time order; a location earlier than the current pair is
            // left at 0.
            for(int i = lastIndex; i < heartRates.size() - 1; i++){

                Heartrate prevHeartRateData = heartRates.get(i);
                Heartrate nextHeartRateData = heartRates.get(i + 1);

                long prevTimestamp = prevHeartRateData.getTime().getTime();
                long nextTimestamp = nextHeartRateData.getTime().getTime();

                if(prevTimestamp <= timestamp && timestamp <= nextTimestamp){

                    // Setting lastIndex to i rather than i + 1 lets the next location match the
                    // same pair again.
                    lastIndex = i;

                    int prevHeartRate = prevHeartRateData.getCount();
                    int nextHeartRate = nextHeartRateData.getCount();

                    long dt = nextTimestamp - prevTimestamp;
                    int dRate = nextHeartRate - prevHeartRate;

                    // Two samples at the same instant: nothing to interpolate
                    newHeartRates.get(k).setCount(dt == 0 ? prevHeartRate
                            : (int)(prevHeartRate + ((dRate/(float)dt) * (timestamp - prevTimestamp))));

                    // Stops at the first pair that contains the timestamp, so at a shared boundary
                    // the earlier pair wins.
                    break;

                }

            }

        }

        return newHeartRates;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvGraphElevation: {
                // The activated state carries the on/off value: it is flipped, then passed to the
                // graph and to the underline, so the three always agree.
                v.setActivated(v.isActivated() ? false : true);
                mGraph.setShowElevationData(v.isActivated());

                getView().findViewById(R.id.vGraphElevationLine).setVisibility(v.isActivated() ? View.VISIBLE : View.INVISIBLE);

                break;
            }

            case R.id.tvGraphSpeed: {
                v.setActivated(v.isActivated() ? false : true);
                mGraph.setShowSpeedData(v.isActivated());

                getView().findViewById(R.id.vGraphSpeedLine).setVisibility(v.isActivated() ? View.VISIBLE : View.INVISIBLE);

                break;
            }

            case R.id.tvGraphPulse: {
                v.setActivated(v.isActivated() ? false : true);
                mGraph.setShowHeartrateData(v.isActivated());

                getView().findViewById(R.id.vGraphPulseLine).setVisibility(v.isActivated() ? View.VISIBLE : View.INVISIBLE);

                break;
            }

            default: {
                // Any id other than the three toggles is passed on to BaseFragment's click
                // handling.
                super.onClick(v);
            }
        }

    }
}
