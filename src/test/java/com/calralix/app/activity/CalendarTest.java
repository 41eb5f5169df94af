/*
 * Robolectric tests of the calendar screen. Workouts and programs are created through the app's
 * ApiQuery calls before CalendarActivity is built. The helpers find the fragment's day grid by
 * walking its views and locate a day's cell by comparing the DateTime items of the grid adapter.
 * They read the done and planned markers from a freshly rendered cell and turn the day list below
 * into header and body texts. Each next call takes one started activity from the application
 * shadow's queue, so every tap that opens a screen is followed by exactly one read. The program
 * test looks for its first planned session on tomorrow's date.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.app.fragment.CalendarFragment;
import com.calralix.app.managers.ExerciseProgramManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.testutil.AppTestBase;
import com.calralix.app.utils.DateUtils;
import com.roomorama.caldroid.CalendarHelper;
import com.tv2.sprottracker.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Jobs 17 and 18: the calendar of done and planned workouts, and choosing a training program.
 */
public class CalendarTest extends AppTestBase {

    /** Saves a done workout through the app's own call. */
    static Workout saveWorkout(int activityId, Date time, int seconds, float km, int kcal) throws Exception {
        // The keys are the fields the Workout model reads; Time is written in the app's full date
        // format by DateUtils.
        JSONObject w = new JSONObject().put("ID", 0).put("ActivityID", activityId).put("Comment", "")
                .put("DistanceInKm", km).put("DurationInSeconds", seconds).put("Feeling", 2).put("HeartRate", 0)
                .put("Intensity", 2).put("IsPlanned", false).put("KiloCalories", kcal).put("Score", 0)
                .put("Time", DateUtils.getFullFormatedDate(time)).put("WorkoutDescription", "").put("WorkoutName", "");
        // The returned Workout's id is what the tests later compare with WorkoutManager's current
        // workout.
        return ApiQuery.Workout.saveWorkoutAsJSON2(new Workout(w));
    }

    private static CalendarFragment fragment(Activity calendar) {
        // The calendar fragment sits in the flCalendarContent container.
        return (CalendarFragment) ((CalendarActivity) calendar).getSupportFragmentManager()
                .findFragmentById(R.id.flCalendarContent);
    }

    private static GridView grid(View view) {
        // Depth-first search over the fragment's views: the first GridView in child order is
        // returned, and null if there is none.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        // The instanceof test in the loop condition stops leaf views from being cast to ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The day's position in the shown grid. */
    private static int day(GridView grid, Date date) {
        DateTime wanted = CalendarHelper.convertDateToDateTime(date);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid adapter's items are DateTime values, compared by day only, so the time part
            // of the Date does not matter.
            if (((DateTime) grid.getAdapter().getItem(i)).isSameDayAs(wanted)) {
                return i;
            }
        }
        // The test fails if the day is not in the shown month's grid, for example tomorrow while
        // the current month is still shown.
        throw new AssertionError("not shown: " + date);
    }

    /** "done", "planned", "done planned" or "" as the day's cell marks it. */
    private static String marks(Activity calendar, Date date) {
        GridView grid = grid(fragment(calendar).getView());
        // The cell is rendered fresh from the adapter with no view to reuse, so it shows the
        // adapter's current data.
        View cell = grid.getAdapter().getView(day(grid, date), null, grid);
        // Example: both markers visible give "done planned"; done only gives "done " trimmed to
        // "done"; planned only gives "planned"; neither gives "".
        return ((cell.findViewById(R.id.ivCalendarDone).getVisibility() == View.VISIBLE ? "done " : "")
                + (cell.findViewById(R.id.ivCalendarPlanned).getVisibility() == View.VISIBLE ? "planned" : "")).trim();
    }

    private static void tapDay(Activity calendar, Date date) {
        GridView grid = grid(fragment(calendar).getView());
        int position = day(grid, date);
        // idle then runs the queued work, so the day list is updated before it is read.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** The day's list as it shows: headers and workouts. */
    private static List<String> rows(Activity calendar) {
        ListView list = (ListView) calendar.findViewById(R.id.lvCalendarItems);
        List<String> out = new ArrayList<String>();
        // An unset adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row has both a header view and a body view; the visible one decides which text
            // is taken.
            boolean header = row.findViewById(R.id.tvCalendarHeader).getVisibility() == View.VISIBLE;
            out.add(((TextView) row.findViewById(header ? R.id.tvCalendarHeader : R.id.tvCalendarBody)).getText().toString());
        }
        return out;
    }

    private static void tapRow(Activity calendar, int position) {
        ((ListView) calendar.findViewById(R.id.lvCalendarItems)).performItemClick(null, position, 0);
    }

    private static Intent next() {
        // Null when nothing was started, which is how a tap that opens nothing is shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String dd(Date date) {
        // The same day format that the list headers show.
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    private static Date tomorrow() {
        Calendar cal = Calendar.getInstance();
        // add rolls over month and year: 31 January gives 1 February.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /** Shows tomorrow's month: the first planned session of a program is tomorrow. */
    private static void toTomorrowsMonth(Activity calendar) {
        // Calendar.MONTH counts from 0 and the date4j month from 1, hence the minus 1. Example: on
        // 31 March, MONTH is 2 and tomorrow's month is 4, so 3 ≠ 2 and the grid moves on to April.
        if (Calendar.getInstance().get(Calendar.MONTH) != CalendarHelper.convertDateToDateTime(tomorrow()).getMonth() - 1) {
            fragment(calendar).getRightArrowButton().performClick();
            idle();
        }
    }

    @Test
    public void monthShowsDoneAndPlannedWorkoutsThatOpen() throws Exception {
        logInNew("Kari");
        Date today = new Date();
        Workout done = saveWorkout(1, today, 1800, 5, 300);
        ApiQuery.Exercise.setExerciseProgram(2);
        ExerciseProgramManager.setCurrentExercise(null);

        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        assertTrue(shows(calendar, "Faster 5 km"));
        assertEquals("done", marks(calendar, today));
        // 1800 seconds shows as "30 minutes"; a day with only done workouts has one header
        // followed by its rows.
        assertEquals(Arrays.asList("Completed activities " + dd(today), "Løping 30 minutes"), rows(calendar));
        tapRow(calendar, 0); // a header opens nothing
        assertNull(next());
        tapRow(calendar, 1);
        Intent summary = next();
        assertEquals(WorkoutSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(4, summary.getIntExtra("mode", 0));
        assertEquals(done.getId(), WorkoutManager.getCurrentWorkout().getId());

        // the next month is loaded when moved to, with the program's sessions on their days
        fragment(calendar).getRightArrowButton().performClick();
        idle();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // Plus 1 because Calendar months count from 0; the server's first planned workout of next
        // month is the day checked.
        Workout planned = ApiQuery.Workout.getWorkoutForMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, true)
                .getWorkoutsPlanned().get(0);
        assertEquals("planned", marks(calendar, planned.getTime()));
        tapDay(calendar, planned.getTime());
        assertEquals(Arrays.asList("Planned activities " + dd(planned.getTime()), "Løping 45 minutes"), rows(calendar));
        // a day with both: the planned ones first, then the done ones, each under its header
        Workout walk = saveWorkout(4, planned.getTime(), 3720, 4, 200);
        // Moving away and back reloads the month, so the new workout is fetched.
        fragment(calendar).getLeftArrowButton().performClick();
        fragment(calendar).getRightArrowButton().performClick();
        idle();
        assertEquals("done planned", marks(calendar, planned.getTime()));
        tapDay(calendar, planned.getTime());
        assertEquals(Arrays.asList("Planned activities " + dd(planned.getTime()), "Løping 45 minutes",
                "Completed activities " + dd(planned.getTime()), "Gåtur 1 hour 2 minutes"), rows(calendar));
        // Rows are: planned header, planned session, done header, walk; position 3 is the walk.
        tapRow(calendar, 3);
        assertEquals(WorkoutSummaryActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(walk.getId(), WorkoutManager.getCurrentWorkout().getId());

        // the planned session: its steps, another type, and start opens the workout with it
        tapRow(calendar, 1);
        Activity session = openNext();
        assertTrue(shows(session, "Løping", "Warm up 10 minutes", "Cool down 10 minutes"));
        session.findViewById(R.id.ivPlannedChangeActivity).performClick();
        // Picks the third entry of the type dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertTrue(texts(session).contains("Sykling"));
        session.findViewById(R.id.tvPlannedStart).performClick();
        Intent workout = next();
        assertEquals(WorkoutActivity.class.getName(), workout.getComponent().getClassName());
        // The id checked here is the one the workout starts with after the dialog choice.
        assertEquals(3, workout.getIntExtra("activity_id", 0));
    }

    @Test
    public void choosingAProgramPlansItsSessionsAndChoosingItAgainRemovesThem() throws Exception {
        logInNew("Ola");
        ExerciseProgramManager.setCurrentExercise(null);
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
        idle();
        CalendarActivity calendar = controller.get();
        // No program chosen yet, so the program section is hidden.
        assertEquals(View.GONE, calendar.findViewById(R.id.llExerciseProgramContent).getVisibility());

        // Round 0 chooses the program; round 1 chooses the same one again, which removes it.
        for (int round = 0; round < 2; round++) {
            calendar.findViewById(R.id.ivCalendarChangeExerciseProgram).performClick();
            // The calendar is paused as if covered by the chooser; resume below makes it show the
            // change.
            controller.pause();
            Activity chooser = openNext();
            idle();
            // the first tab lists the programs of up to two days a week, the second those of three or four
            assertTrue(texts(chooser).contains("Faster 5 km"));
            assertFalse(texts(chooser).contains("Start running"));
            // Switches to the second tab, where the wanted program is listed first.
            chooser.findViewById(R.id.tvChooseTraining2).performClick();
            ListView programs = (ListView) chooser.findViewById(R.id.lvExercisesContent);
            View row = programs.getAdapter().getView(0, null, programs);
            assertEquals("Start running", ((TextView) row.findViewById(R.id.tvExerciseProgramTitle)).getText().toString());
            row.findViewById(R.id.tvExerciseProgramSelectIt).performClick();
            idle();
            assertTrue(chooser.isFinishing());
            controller.resume();
            idle();
            // The mark is checked tomorrow, which may fall in the next month.
            toTomorrowsMonth(calendar);
            describe(calendar);
            if (round == 0) {
                assertTrue(texts(calendar).contains("Start running"));
                assertEquals("planned", marks(calendar, tomorrow()));
            } else {
                // The second choice hides the section and leaves no planned mark.
                assertEquals(View.GONE, calendar.findViewById(R.id.llExerciseProgramContent).getVisibility());
                assertEquals("", marks(calendar, tomorrow()));
            }
        }
    }
}
