/*
 * Checks the three detail screens reached from a workout's summary: the split-time list, the graph
 * screen and the route map. Each test records a workout through the base class helpers, then
 * openFromSummary builds the summary in MODE_EDIT_ADV, clicks one button, idles the looper and
 * returns the screen started next. rows flattens the split list's adapter into strings so whole
 * tables compare at once. The tests also cover a workout whose coordinates were cleared after a
 * server round trip, one with no data at all, and one with pulse but no route.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.testutil.WorkoutTestBase;
import com.calralix.app.view.GraphView;
import com.calralix.app.view.GraphViewSlider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tv2.sprottracker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 12, 13 and 14: a done workout's split times, graphs and route, opened from its summary.
 */
public class WorkoutDetailsTest extends WorkoutTestBase {

    /** Opens the summary of the current workout as the calendar does and presses one of its buttons. */
    private static Activity openFromSummary(int button) throws Exception {
        // Only the mode travels in the intent; the screen works on whichever workout is current
        // when it is built.
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class,
                new Intent().putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_ADV)).setup().get();
        summary.findViewById(button).performClick();
        // Idling lets any loading the button starts complete before the next started screen is
        // taken.
        idle();
        return openNext();
    }

    /**
     * Each row is built through the adapter's getView with no recycled view, so rows not laid out
     * on screen are included too; each becomes km, split, time and speed joined by single spaces,
     * the first being the header.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tvKM)).getText() + " " + ((TextView) row.findViewById(R.id.tvSplittid)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tvTid)).getText() + " " + ((TextView) row.findViewById(R.id.tvSnitthastighet)).getText());
        }
        return out;
    }

    @Test
    public void splitTimesPerKilometreAlsoForAWorkoutLoadedFromTheServer() throws Exception {
        logInNew("Per");
        Workout recorded = record(10, false);
        Activity split = openFromSummary(R.id.btSplitTime);
        // The description's text is not checked here; only the list rows are.
        describe(split);
        // 60 min / 4 min per km = 15.00 km/t. The second total is 00:07:59, not 00:08:00, so the
        // total column is not the sum of the shown splits.
        List<String> expected = Arrays.asList("km Split time Time Avg speed", "1 km 00:04:00 00:04:00 15.00 km/t",
                "2 km 00:04:00 00:07:59 15.00 km/t");
        assertEquals(expected, rows((ListView) split.findViewById(R.id.lvSplitTime)));

        // a workout listed without its data is loaded from the server by its id first
        int id = ApiQuery.Workout.saveWorkoutAsJSON2(recorded).getId();
        // Fetched by the id the save returned and stripped of coordinates, the workout looks like
        // one listed without its data, yet the same table is expected.
        Workout listed = ApiQuery.Workout.getWorkout(id);
        listed.getCoordData().clear();
        WorkoutManager.setCurrentWorkout(listed);
        assertEquals(expected, rows((ListView) openFromSummary(R.id.btSplitTime).findViewById(R.id.lvSplitTime)));

        // one without any data says so
        Workout manual = new Workout();
        // A hand-made workout with only type and time set carries no coordinate data at all.
        manual.setActivityType(recorded.getActivityType());
        manual.setTime(new Date());
        WorkoutManager.setCurrentWorkout(ApiQuery.Workout.saveWorkoutAsJSON2(manual));
        // Built directly instead of through openFromSummary, since no next screen is started and
        // the message appears on the summary itself.
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class,
                new Intent().putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_ADV)).setup().get();
        summary.findViewById(R.id.btSplitTime).performClick();
        idle();
        assertTrue(describe(summary).contains("This workout has no data to show."));
        // The button started no activity for the empty workout.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a 3.05 km run, fixes 20 s apart: each km starts with the metres and seconds past the last mark
        double[] steps = new double[35];
        // Steps are metres between consecutive fixes. First km: 1000 m at 90 m per 20 s takes 222
        // s, 00:03:42, and 1000 / 222 × 3.6 = 16.22 km/t, matching the first expected row.
        Arrays.fill(steps, 0, 13, 90);
        Arrays.fill(steps, 13, 25, 60);
        Arrays.fill(steps, 25, 35, 115);
        record(20, false, steps);
        assertEquals(Arrays.asList("km Split time Time Avg speed", "1 km 00:03:42 00:03:42 16.22 km/t",
                "2 km 00:04:57 00:08:38 12.12 km/t", "3 km 00:02:54 00:11:32 20.69 km/t"), rows((ListView) openFromSummary(R.id.btSplitTime).findViewById(R.id.lvSplitTime)));
    }

    @Test
    public void graphsOfSpeedElevationAndPulseWithTheirToggles() throws Exception {
        logInNew("Liv");
        // The true argument adds belt pulse, which the pulse series and checks below need.
        record(10, true);
        Activity graphs = openFromSummary(R.id.btGraph);
        describe(graphs);
        GraphView graph = (GraphView) graphs.findViewById(R.id.gvGraph);
        assertEquals(10, graph.getSpeedData().size());
        assertEquals(10, graph.getElevationData().size());
        assertEquals(10, graph.getHeartrateData().size());
        // The last pulse point sits at x 2.25, the route's length in km for this recording, so the
        // x axis is distance.
        assertEquals(2.25, graph.getHeartrateData().get(9).getX(), 0.01);
        assertTrue(graph.getHeartrateData().get(9).getY() > 120);

        GraphViewSlider slider = (GraphViewSlider) graphs.findViewById(R.id.gvsGraphSlider);
        // The touch x adds the graph's side legend width to the circle's position; y is the
        // slider's vertical middle.
        float x = graph.getSideLegendWidth() + slider.getCirclePositionX(), y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging by half the circle's maximum travel lands mid-route: half of 2.25 km is 1.125,
        // shown as 1.13 km.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + slider.getCirclePositionMaxX() / 2f, y, 0));
        assertTrue(texts(graphs).containsAll(Arrays.asList("1.13 km", "123 bpm")));

        // A tap on a legend label toggles its series and hides its line; a second tap brings it
        // back.
        graphs.findViewById(R.id.tvGraphSpeed).performClick();
        assertFalse(graph.isShowSpeedData());
        assertEquals(View.INVISIBLE, graphs.findViewById(R.id.vGraphSpeedLine).getVisibility());
        graphs.findViewById(R.id.tvGraphSpeed).performClick();
        assertTrue(graph.isShowSpeedData());
        // a hidden series is still hidden, and its toggle off, when the screen is made anew (a turn)
        ActivityController<GraphActivity> turned = Robolectric.buildActivity(GraphActivity.class, graphs.getIntent()).setup();
        // A controller is needed so recreate can rebuild the activity as a rotation would;
        // elevation is switched off before that.
        turned.get().findViewById(R.id.tvGraphElevation).performClick();
        turned.recreate();
        View elevation = turned.get().findViewById(R.id.tvGraphElevation);
        assertFalse(((GraphView) turned.get().findViewById(R.id.gvGraph)).isShowElevationData());
        // After the rebuild the series flag, the toggle's activated state and the line's
        // visibility must all still say hidden.
        assertFalse(elevation.isActivated());
        assertEquals(View.INVISIBLE, turned.get().findViewById(R.id.vGraphElevationLine).getVisibility());
        elevation.performClick();
        assertTrue(((GraphView) turned.get().findViewById(R.id.gvGraph)).isShowElevationData());

        // without a belt the pulse toggle is off and its readout hidden
        record(10, false);
        Activity noPulse = openFromSummary(R.id.btGraph);
        // Without a belt the pulse toggle is disabled, not merely switched off.
        assertFalse(noPulse.findViewById(R.id.tvGraphPulse).isEnabled());
        assertEquals(View.GONE, noPulse.findViewById(R.id.tvGraphPulseVal).getVisibility());
        describe(noPulse);

        // a pulse without a route (indoors) shows the graph screen with no lines
        Workout indoors = record(10, true);
        // Clearing coordinates and saving gives a stored workout with pulse but no route.
        indoors.getCoordData().clear();
        WorkoutManager.setCurrentWorkout(ApiQuery.Workout.saveWorkoutAsJSON2(indoors));
        Activity noRoute = openFromSummary(R.id.btGraph);
        // With no coordinates the speed series is empty, yet the graph screen still opens.
        assertTrue(((GraphView) noRoute.findViewById(R.id.gvGraph)).getSpeedData().isEmpty());
    }

    @Test
    public void routeOnTheMapWithAMarkerPerKilometre() throws Exception {
        logInNew("Eva");
        record(10, false);
        Activity route = openFromSummary(R.id.btRoute);
        // A further idle lets the map screen finish its setup before the map is read.
        idle();
        // The header shows the whole route's distance and duration.
        assertTrue(describe(route).contains("2.25 km | 00:09:00"));
        GoogleMap map = ((MapFragment) route.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // One line through all ten points; 2.25 km has whole-kilometre marks at 1 and 2, matching
        // the two markers.
        assertEquals(10, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getCircles().size());
        assertEquals(2, map.getMarkers().size());
        assertTrue(map.getCamera() != null);
        Marker second = map.getMarkers().get(1);
        // The second marker's window shows 2 km, a 4:00 split and 7:59 total, the same figures as
        // the second split row for this recording.
        View window = map.getInfoWindowAdapter().getInfoWindow(second);
        assertEquals("2 km", ((TextView) window.findViewById(R.id.tvMarkerDistance)).getText().toString());
        assertEquals("4:00", ((TextView) window.findViewById(R.id.tvMarkerSplitTime)).getText().toString());
        assertEquals("7:59", ((TextView) window.findViewById(R.id.tvMarkerTotalTime)).getText().toString());
    }
}
