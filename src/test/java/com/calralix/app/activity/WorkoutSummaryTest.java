/*
 * Drives the workout summary screen in its edit and read modes, and the calendar's entry for
 * adding a workout by hand. The helpers build the summary from an intent that carries only a mode,
 * open a field's dialog and confirm it, and search a view tree for the first view of a given
 * class. Each test edits fields through dialogs, saves with the save button, then fetches the
 * workout from the server by id to check what was stored. The first test also deletes the workout
 * and expects a later fetch to throw ServerException.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.calralix.app.exception.ServerException;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.testutil.WorkoutTestBase;
import com.tv2.sprottracker.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 10 and 11: a workout's summary, its fields edited through their dialogs, saved to the
 * server (then the share screen) and deleted; a workout added by hand from the calendar's menu.
 */
public class WorkoutSummaryTest extends WorkoutTestBase {

    /**
     * setup runs the screen through create, start and resume, so it is fully shown before the test
     * touches it.
     */
    private static Activity summary(Intent intent) {
        return Robolectric.buildActivity(WorkoutSummaryActivity.class, intent).setup().get();
    }

    /** Opens a field's dialog, types into it and presses OK. */
    private static void edit(Activity screen, int icon, int field, String value) {
        // The click must open exactly one dialog, since the latest dialog Robolectric has seen is
        // taken as that field's dialog.
        screen.findViewById(icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets the screen apply the value before the next step reads it.
        idle();
    }

    /**
     * Depth-first search in child order: the view itself if it matches, else the first match among
     * its descendants, or null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a plain view,
        // before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void recordedWorkoutIsEditedSavedThenDeleted() throws Exception {
        logInNew("Ola");
        record(10, false);
        // MODE_EDIT_PLAIN opens the just-recorded workout for editing.
        Activity screen = summary(new Intent().putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_PLAIN));
        describe(screen);

        edit(screen, R.id.ivSummaryCalories, R.id.etFormCalories, "321");
        // A non-numeric pulse is accepted by the dialog and shown as 0 bpm.
        edit(screen, R.id.ivSummaryAvgPulse, R.id.etFormAvgPulse, "fast");
        assertTrue(texts(screen).containsAll(Arrays.asList("321 kcal", "0 bpm")));
        screen.findViewById(R.id.btRoute).performClick();
        idle();
        // The route screen opened mid-edit already sees the edited calories, before anything is
        // saved.
        assertTrue(texts(openNext()).contains("321 kcal")); // the route shows the workout's calories and keeps them
        screen.findViewById(R.id.ivSummaryFeelingArrow).performClick();
        ListView feelings = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvVelgActivitet);
        // Position 1 in the feelings list is stored as feeling 2, as checked after the save.
        feelings.performItemClick(null, 1, 1);
        ((EditText) screen.findViewById(R.id.etSummaryComment)).setText("Windy");
        describe(screen);
        screen.findViewById(R.id.btLagre).performClick();
        idle();

        Workout saved = WorkoutManager.getCurrentWorkout();
        // After the save the current workout carries a positive server id, used to fetch the
        // stored copy.
        assertTrue(saved.getId() > 0);
        Workout stored = ApiQuery.Workout.getWorkout(saved.getId());
        assertEquals(321, stored.getKiloCalories());
        assertEquals(2, stored.getFeeling());
        assertEquals("Windy", stored.getComment());
        // The save then opens the share screen.
        Activity share = openNext();
        describe(share);
        assertTrue(share instanceof ShareWorkoutActivity);

        Activity again = summary(new Intent().putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_ADV));
        describe(again);
        ImageView feeling = (ImageView) again.findViewById(R.id.ivSummaryFeelingSmile);
        // The stored feeling 2 shows as the feel1 drawable when the workout is opened again in
        // MODE_EDIT_ADV.
        assertEquals(R.drawable.feel1, shadowOf(feeling.getDrawable()).getCreatedFromResId());
        // btForkast first asks for confirmation; only after OK is the workout deleted and the
        // screen finished.
        again.findViewById(R.id.btForkast).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
        // A fetch of the deleted id must throw ServerException; a normal return fails the test.
        try {
            ApiQuery.Workout.getWorkout(saved.getId());
            fail("still on the server");
        } catch (ServerException expected) {
        }
    }

    @Test
    public void editsKeptWhenTheDataIsLoadedAndNoWorkoutToReadGoesHome() throws Exception {
        logInNew("Siv");
        // Saved, fetched back by id and stripped of coordinates, the workout looks like one listed
        // without its data.
        int id = ApiQuery.Workout.saveWorkoutAsJSON2(record(10, false)).getId();
        Workout listed = ApiQuery.Workout.getWorkout(id);
        listed.getCoordData().clear();
        WorkoutManager.setCurrentWorkout(listed);
        Activity screen = summary(new Intent().putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_PLAIN));
        edit(screen, R.id.ivSummaryCalories, R.id.etFormCalories, "321");
        // the route loads the workout's data from the server first
        screen.findViewById(R.id.btRoute).performClick();
        // The idle covers the server load before the route screen is started.
        idle();
        assertTrue(texts(openNext()).contains("321 kcal"));
        // Saving after that load still stores the calories typed before it, so the load does not
        // overwrite the edit.
        screen.findViewById(R.id.btLagre).performClick();
        idle();
        assertEquals(321, ApiQuery.Workout.getWorkout(id).getKiloCalories());
        assertTrue(openNext() instanceof ShareWorkoutActivity);

        // With no current workout, MODE_READ has nothing to show: the screen finishes at once and
        // starts HomeActivity.
        WorkoutManager.setCurrentWorkout(null);
        Activity read = summary(new Intent().putExtra("mode", WorkoutSummaryActivity.MODE_READ));
        assertTrue(read.isFinishing());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void workoutAddedByHandForTheDayChosenInTheCalendar() throws Exception {
        logInNew("Siri");
        // the calendar: a day picked in the month grid, then the top bar's manual workout entry
        Activity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        // Found by type: the first GridView under the window's decor view is the month grid.
        GridView month = (GridView) find(calendar.getWindow().getDecorView(), GridView.class);
        // The 3rd of the current month; the grid also holds days of neighbouring months, so both
        // month and day are matched.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 3);
        for (int i = 0; i < month.getCount(); i++) {
            DateTime cell = (DateTime) month.getItemAtPosition(i);
            // Calendar months are zero-based and date4j DateTime months one-based, hence the +1.
            if (cell.getMonth() == day.get(Calendar.MONTH) + 1 && cell.getDay() == 3) {
                // Only one cell of the grid can match both month and day.
                month.performItemClick(null, i, i);
            }
        }
        ((ViewGroup) calendar.findViewById(R.id.llMenuBarRight)).getChildAt(0).performClick();
        Activity screen = openNext();
        // The manual entry screen shows the chosen day in day-month-year form.
        assertTrue(describe(screen).contains(new SimpleDateFormat("03-MM-yyyy").format(day.getTime())));

        screen.findViewById(R.id.tvActivityType).performClick();
        // Item 2 of the activity type list is Sykling, as the checks below confirm.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        screen.findViewById(R.id.ivSummaryDuration).performClick();
        AlertDialog duration = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) duration.findViewById(R.id.tpDuration);
        // 1 h 5 min is stored as 3600 + 5 × 60 = 3900 seconds.
        picker.setCurrentHour(1);
        picker.setCurrentMinute(5);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty distance is taken as zero and shown as 0.00 km; the next edit sets 12.5.
        edit(screen, R.id.ivSummaryDistance, R.id.etFormDistance, "");
        assertTrue(texts(screen).contains("0.00 km"));
        edit(screen, R.id.ivSummaryDistance, R.id.etFormDistance, "12.5");
        screen.findViewById(R.id.ivSummaryDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Moves the date to the 4th of the same month; DatePickerDialog months are zero-based like
        // Calendar's.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(texts(screen).containsAll(Arrays.asList("Sykling", new SimpleDateFormat("04-MM-yyyy").format(day.getTime()), "01:05:00", "12.50 km")));
        screen.findViewById(R.id.btLagre).performClick();
        idle();

        assertTrue(openNext() instanceof ShareWorkoutActivity);
        Workout stored = ApiQuery.Workout.getWorkout(WorkoutManager.getCurrentWorkout().getId());
        assertEquals("Sykling", stored.getActivityType().getNameNor());
        assertEquals(3900, stored.getDurationInSeconds());
        assertEquals(12.5f, stored.getDistanceInKm(), 0.001);
        // Only year, month and day are compared, so the stored time of day does not matter.
        assertEquals(new SimpleDateFormat("yyyy-MM-04").format(day.getTime()), new SimpleDateFormat("yyyy-MM-dd").format(stored.getTime()));
    }
}
