/*
 * Shows one workout's summary and lets the user read, create or edit it, depending on the integer
 * "mode" extra read in onCreate. onCreate runs a mode handler that loads or builds the workout in
 * mWorkout and sets which rows and edit icons are visible. showData then copies the workout's
 * fields into the labels. Taps go through onClick, which opens picker or input dialogs whose
 * handlers write into mWorkout and call showData again. Saving, deleting and fetching route data
 * run as NetworkAsyncTask jobs through ConcurrentManager, and they update WorkoutManager before
 * the next screen opens or this one closes.
 */
package com.calralix.app.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tv2.sprottracker.R;
import com.calralix.app.adapter.FeelingListAdapter;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.ActivityType;
import com.calralix.app.model.ActivityTypeList;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.inject.InjectView;

public class WorkoutSummaryActivity extends SlidingPanelActivity implements View.OnClickListener {
    /**
     * Values of the "mode" intent extra. onCreate uses MODE_READ when the extra is absent. Any
     * other value runs no mode handler, so mWorkout stays null and the labels are never filled.
     */
    public static final int MODE_READ = 1;
    public static final int MODE_CREATE = 2;
    public static final int MODE_EDIT_PLAIN = 3;
    public static final int MODE_EDIT_ADV = 4;

    /**
     * The workout shown and edited here. Every dialog writes into it and showData reads from it.
     * It comes from WorkoutManager in the read and edit modes and is built new in create mode.
     */
    private Workout mWorkout;

    @InjectView(R.id.tvActivityType) TextView mLabelActivityType;
    @InjectView(R.id.tvSummaryAvgSpeed) TextView mLabelAvgSpeed;
    @InjectView(R.id.tvSummaryCalories) TextView mLabelCalories;
    @InjectView(R.id.tvSummaryDistance) TextView mLabelDistance;
    @InjectView(R.id.tvSummaryAvgPulse) TextView mLabelHeartRate;
    @InjectView(R.id.tvSummarySportyScores) TextView mLabelScores;
    @InjectView(R.id.tvSummaryDuration) TextView mLabelDuration;
    @InjectView(R.id.tvSummaryDate) TextView mLabelDate;
    @InjectView(R.id.etSummaryComment) EditText mComment;
    @InjectView(R.id.ivSummaryFeelingSmile) ImageView mFeeling;
    /**
     * Set once from the intent in onCreate. onClick checks it so that only create and advanced
     * edit mode can change the type, date, duration and distance.
     */
    private int mMode;

    /**
     * Set in onCreate after the mode handler has run. The feeling dialog and its adapter use it,
     * and that dialog can only open after onCreate returns.
     */
    private LayoutInflater mInflater;

    /**
     * Routes every tap on this screen by view id; ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btTilbake:
                this.onBackPressed();
                break;
            case R.id.btLagre:
                saveWorkout();
                break;
            case R.id.btForkast:
                // Nothing is deleted until the user confirms; mDeleteActivityListener handles the
                // answer.
                DialogUtil.confirm(this,
                        R.string.alert,
                        getResources().getString(R.string.delete_activity),
                        mDeleteActivityListener);
                break;
            case R.id.llWorktSummaryWhole:
            case R.id.svWorkoutSummaryScroll:
                hideKeyboard();
                break;
            case R.id.btSplitTime:
                // The split time, graph and route screens need coordinate data. If it is not
                // loaded yet, loadWorkoutData fetches it first and opens the screen afterwards;
                // otherwise the screen opens straight away.
                if (!mWorkout.hasCoordData()) {
                    loadWorkoutData(mWorkout.getId(), SplitTimeActivity.class);
                } else {
                    startActivity(new Intent(this, SplitTimeActivity.class));
                }
                break;
            case R.id.btGraph:
                if (!mWorkout.hasCoordData()) {
                    loadWorkoutData(mWorkout.getId(), GraphActivity.class);
                } else {
                    startActivity(new Intent(this, GraphActivity.class));
                }
                break;
            case R.id.btRoute:
                if (!mWorkout.hasCoordData()) {
                    loadWorkoutData(mWorkout.getId(), WorkoutRouteActivity.class);
                } else {
                    startActivity(new Intent(this, WorkoutRouteActivity.class));
                }
                break;
            case R.id.tvActivityType:
                // In read mode and plain edit mode these taps do nothing, so those fields cannot
                // be changed there.
                if ((mMode == MODE_CREATE) || (mMode == MODE_EDIT_ADV)) {
                    showTrainingType();
                }
                break;
            case R.id.ivSummaryDate:
                if ((mMode == MODE_CREATE) || (mMode == MODE_EDIT_ADV)) {
                    showDate();
                }
                break;
            case R.id.ivSummaryDuration:
                if ((mMode == MODE_CREATE) || (mMode == MODE_EDIT_ADV)) {
                    showDuration();
                }
                break;
            case R.id.ivSummaryDistance:
                if ((mMode == MODE_CREATE) || (mMode == MODE_EDIT_ADV)) {
                    showDistance();
                }
                break;
            case R.id.ivSummaryCalories:
                // Calories, pulse and feeling have no mode check here. In read mode their icons
                // are made invisible, so they get no taps.
                showSummaryCalories();
                break;
            case R.id.ivSummaryAvgPulse:
                showAvgPulse();
                break;
            case R.id.ivSummaryFeelingArrow:
                showFeelingDialog();
                break;
        }
    }

    public void hideKeyboard(){
        // Hiding the keyboard needs the window token of the focused view, so nothing is done when
        // no view has focus. Any error is only logged.
        if (null==this.getCurrentFocus()) return;
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Logger.e(e);
        }
    }


    public void showDate () {
        // The picker opens on the workout's current date.
        final Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(mWorkout.getTime());
        DatePickerDialog datepicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Year, month and day are set on a new calendar. The date label is refreshed
                // directly here instead of through showData.
                Calendar newCal = Calendar.getInstance(Locale.US);
                newCal.set(Calendar.YEAR, year);
                newCal.set(Calendar.MONTH, monthOfYear);
                newCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date time = newCal.getTime();

                mWorkout.setTime(time);
                mLabelDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(mWorkout.getTime()));
            }

        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datepicker.show();
    }

    public void showTrainingType () {
        // Each dialog item is the list's string form at the same position, so the tapped index
        // points into list.getData().
        final ActivityTypeList list = ActivityTypeManager.getData();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activitet)
            .setItems(list.toStringArray(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The index is checked against the list before the lookup.
                            if (list.has(which)) {
                                ActivityType activityType = list.getData().get(which);
                                mWorkout.setActivityType(activityType);
                                // showData redraws every label, so the new type name appears.
                                showData();
                            }
                        }
                    });
        builder.create().show();
    }

    public void showDuration(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_form_duration, null);
        dialog.setView(layout);
        dialog.setTitle(R.string.summary_duration);
        final TimePicker timePicker = (TimePicker)layout.findViewById(R.id.tpDuration);
        // The 24-hour view lets the picker's hour field hold the hours of the duration. That field
        // only goes up to 23.
        timePicker.setIs24HourView(true);

        // Splits the stored seconds into hours and minutes. For 5430 seconds that gives 1 hour and
        // (5430 % 3600) / 60 = 30 minutes; the remaining 30 seconds are not shown.
        int hours = mWorkout.getDurationInSeconds()/3600;
        int minutes = (mWorkout.getDurationInSeconds() % 3600)/ 60;

        timePicker.setCurrentHour(hours);
        timePicker.setCurrentMinute(minutes);

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only whole minutes are stored. 1 hour 30 minutes gives 3600 + 1800 = 5400
                // seconds, so any leftover seconds from before are dropped.
                mWorkout.setDurationInSeconds( timePicker.getCurrentHour()*60*60 + timePicker.getCurrentMinute() * 60);
                showData();
            }
        });
        dialog.create().show();
    }

    public void showDistance() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_form_distance, null);
        final EditText formDistance = (EditText)layout.findViewById(R.id.etFormDistance);
        // Puts the cursor after any text the layout already holds.
        formDistance.setSelection(formDistance.getText().length());
        dialogBuilder.setView(layout);

        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty or non-numeric input makes parseFloat throw. The error is logged, the
                // distance keeps its old value, and showData still runs.
                try {
                    mWorkout.setDistanceInKm(Float.parseFloat(formDistance.getText().toString()));
                } catch (Exception e) {
                    Logger.e(e);
                }
                showData();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        // The keyboard forced open below is hidden again however the dialog ends.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        dialog.show();
        // Asks for the keyboard to show as soon as the dialog appears, so the number can be typed
        // at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Follows the same pattern as the distance dialog. The entry is parsed as a whole number into
     * the heart rate that showData's pulse label reads.
     */
    public void showAvgPulse() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_form_avg_pulse, null);
        final EditText formHeartrate = (EditText)layout.findViewById(R.id.etFormAvgPulse);
        formHeartrate.setSelection(formHeartrate.getText().length());
        dialogBuilder.setView(layout);

        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An entry such as "72.5" or an empty field throws. The error is logged and the
                // heart rate stays as it was.
                try {
                    mWorkout.setHeartrate(Integer.parseInt(formHeartrate.getText().toString()));
                } catch (Exception e) {
                    Logger.e(e);
                }
                showData();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * The same input dialog pattern, used for kilocalories, which are parsed as a whole number.
     */
    public void showSummaryCalories() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_form_calories, null);
        final EditText formCalories = (EditText)layout.findViewById(R.id.etFormCalories);
        formCalories.setSelection(formCalories.getText().length());
        dialogBuilder.setView(layout);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Input that is not an integer is logged and leaves the calories unchanged, but
                // the labels are still redrawn.
                try {
                    mWorkout.setKiloCalories(Integer.parseInt(formCalories.getText().toString()));
                } catch (Exception e) {
                    Logger.e(e);
                }
                showData();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void showFeelingDialog(){
        // Reuses a list dialog layout, sets its title text and fills its list from
        // FeelingListAdapter.
        View layout = mInflater.inflate(R.layout.dialog_select_feeling, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        TextView tv = (TextView)layout.findViewById(R.id.tvActivitetVelgTitle);
        tv.setText(getResources().getString(R.string.folelse));

        final Dialog dialog = builder.create();

        ListView l = (ListView)layout.findViewById(R.id.lvVelgActivitet);
        l.setAdapter(new FeelingListAdapter(mInflater));
        l.setDivider(getResources().getDrawable(R.drawable.gray_bg));
        l.setDividerHeight(1);

        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Feeling values start at 1, so position 0 is stored as 1. The icon comes from the
                // same index of the adapter's data, which is how showData maps the value back.
                mWorkout.setFeeling(position + 1);
                mFeeling.setImageResource(FeelingListAdapter.getData()[position]);
                dialog.cancel();
            }
        });

        // Dims the screen behind the dialog to 40%. The layout's close button is hidden, so the
        // dialog ends by picking a feeling or by being cancelled.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.4f;
        Button close = (Button)layout.findViewById(R.id.close);
        close.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Starts a blank workout for manual entry. Feeling 1 selects the first feeling icon. The
     * details section and the average-speed row are hidden; the date row and the edit icons are
     * shown.
     */
    public void onCreateMode(){
        mWorkout = new Workout();
        mWorkout.setFeeling(1);
        findViewById(R.id.llWorkoutDetails).setVisibility(View.GONE);
        findViewById(R.id.ivSummaryDuration).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryDistance).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryAvgSpeed).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryDate).setVisibility(View.VISIBLE);
        findViewById(R.id.ivActivitEditArrow).setVisibility(View.VISIBLE);
        findViewById(R.id.rlSummaryDate).setVisibility(View.VISIBLE);
        findViewById(R.id.rlSummaryAvgSpeed).setVisibility(View.GONE);
        // Uses the first known activity type by default. The time comes from a "timestamp" extra
        // in milliseconds, or the current time when that extra is absent.
        mWorkout.setActivityType(ActivityTypeManager.getData().getFirst());
        mWorkout.setTime(new Date(getIntent().getLongExtra("timestamp", System.currentTimeMillis())));
    }

    /**
     * Edits the current workout with the duration, distance and type editable. The date row is
     * hidden. The average-speed value is shown while its edit icon is invisible.
     */
    public void onEditAdvMode(){
        mWorkout = WorkoutManager.getCurrentWorkout();
        // With no current workout it goes home and finishes, but the view setup below still runs.
        // onCreate then skips showData because mWorkout is null.
        if (mWorkout == null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }

        findViewById(R.id.llWorkoutDetails).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryDuration).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryDistance).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryAvgSpeed).setVisibility(View.VISIBLE);
        findViewById(R.id.rlSummaryDate).setVisibility(View.GONE);
        findViewById(R.id.ivActivitEditArrow).setVisibility(View.VISIBLE);
        findViewById(R.id.rlSummaryAvgSpeed).setVisibility(View.VISIBLE); //Avg speed filds are shown
        findViewById(R.id.tvSummaryAvgSpeed).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryAvgSpeed).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the current workout read-only. Every edit icon is invisible, the comment cannot take
     * focus or change, and the save and delete buttons are removed.
     */
    public void onReadMode(){
        mWorkout = WorkoutManager.getCurrentWorkout();
        if (mWorkout == null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        findViewById(R.id.llWorkoutDetails).setVisibility(View.VISIBLE);
        findViewById(R.id.ivSummaryDuration).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivSummaryDistance).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivSummaryAvgSpeed).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivSummaryCalories).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivSummaryAvgPulse).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivSummaryFeelingArrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivActivitEditArrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.etSummaryComment).setFocusable(false);
        findViewById(R.id.etSummaryComment).setEnabled(false);
        findViewById(R.id.rlSummaryDate).setVisibility(View.VISIBLE);
        findViewById(R.id.rlSummaryAvgSpeed).setVisibility(View.VISIBLE);
        findViewById(R.id.btLagre).setVisibility(View.GONE);
        findViewById(R.id.btForkast).setVisibility(View.GONE);
        // In read mode a "timestamp" extra replaces the workout's time; without it the time stays.
        if (mWorkout != null) {
            mWorkout.setTime(new Date(getIntent().getLongExtra("timestamp", mWorkout.getTime().getTime())));
        }
    }

    /**
     * Plain edit keeps the default layout and only hides the date row.
     */
    public void onEditMode(){
        mWorkout = WorkoutManager.getCurrentWorkout();
        if (mWorkout == null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        findViewById(R.id.rlSummaryDate).setVisibility(View.GONE);
        if (mWorkout != null) {
            // Copies the average heart rate into the heart rate field that showData's pulse label
            // shows.
            mWorkout.setHeartrate(mWorkout.getAvgHeartrate());
        }
    }

    /**
     * Fetches the workout's coordinate, heart rate and power data in the background into this
     * workout, makes it the current workout, then opens cls only when it has any of that data.
     */
    public void loadWorkoutData (final int id, final Class<?> cls) {
        ConcurrentManager.execute(new NetworkAsyncTask<Workout>(WorkoutSummaryActivity.this) {

            @Override
            public Workout runInBackground() throws Exception {
                // An id of 0 skips the network call and returns null. onPostExecute reports that
                // case as no data.
                if (id != 0) {
                    // Only the fetched data is taken over, so the fields edited here are kept.
                    mWorkout.updateData(ApiQuery.Workout.getWorkout(id));

                    WorkoutManager.setCurrentWorkout(mWorkout);
                    return mWorkout;
                }
                return null;
            }

            @Override
            public void onPostExecute (Workout workout) {
                super.onPostExecute(workout);

                // A missing workout, or one with no coordinate, heart rate or power data, gets an
                // alert instead of opening the screen.
                if (workout == null || (!workout.hasCoordData() && !workout.hasHeartrateData() && !workout.hasPowerData())) {
                    DialogUtil.alert(WorkoutSummaryActivity.this, R.string.alert, R.string.no_data, null);
                } else {
                    startActivity(new Intent(WorkoutSummaryActivity.this, cls));
                }
            }
        });
    }

    /**
     * Handles the answer to the delete confirmation. Only the positive button does anything; the
     * others just close the dialog.
     */
    private DialogInterface.OnClickListener mDeleteActivityListener = new DialogInterface.OnClickListener(){

        @Override
        public void onClick (DialogInterface dialog, int which) {
            switch (which){
                case AlertDialog.BUTTON_POSITIVE:
                    // The workout is marked deleted first. An id of 0 means it was never saved to
                    // the server, so leaving the screen is enough.
                    mWorkout.setDeleted(true);
                    if (mWorkout.getId() != 0) { //Workout is on backend
                        deleteWorkout();
                    } else {
                        onBackPressed();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a "mode" extra the screen opens read-only.
        mMode = getIntent().getIntExtra("mode", MODE_READ);
        setContentView(R.layout.activity_workout_summary);

        // The layout is set before this switch because each mode handler looks up views in it and
        // shows or hides them.
        switch (mMode) {
            case MODE_READ:
                setTitle(R.string.oppsummering);
                onReadMode();
                break;
            case MODE_CREATE:
                setTitle(R.string.manual_workout);
                onCreateMode();
                break;
            case MODE_EDIT_PLAIN:
                setTitle(R.string.oppsummering);
                onEditMode();
            break;

            case MODE_EDIT_ADV:
                setTitle(R.string.oppsummering);
                onEditAdvMode();
            break;
        }

        mInflater = getLayoutInflater();

        // The read and edit handlers call finish() when there is no current workout, but the
        // activity still reaches this point. The null check keeps showData from running against a
        // missing workout.
        if (mWorkout != null) {
            showData();
        }
    }

    /**
     * Copies every field of mWorkout into the labels, so mWorkout must be set. Every dialog calls
     * it again after changing a field.
     */
    private void showData () {
        if (mWorkout.getActivityType() != null) {
            mLabelActivityType.setText(mWorkout.getActivityType().getNameNor());
        }

        // Each number is formatted through a string resource with a placeholder.
        mLabelAvgSpeed.setText(getString(R.string.measure_speed, mWorkout.getAvgSpeed()));
        mLabelCalories.setText(getString(R.string.measure_calories, mWorkout.getKiloCalories()));
        mLabelDistance.setText(getString(R.string.measure_distance, mWorkout.getDistanceInKm()));
        mLabelHeartRate.setText(getString(R.string.measure_heartrate, mWorkout.getHeartrate()));
        mLabelScores.setText(String.valueOf(mWorkout.getScore()));
        // The comment box is reset from the workout on every redraw. Text typed there goes into
        // the workout only in saveWorkout.
        mComment.setText(mWorkout.getComment());
        // For 3725 seconds: seconds are 3725 % 60 = 5, hours are 3725 / 3600 = 1, and minutes are
        // (3725 - 3600) / 60 = 2, shown as 01:02:05.
        int seconds = mWorkout.getDurationInSeconds() % 60;
        int hours = (mWorkout.getDurationInSeconds()/60)/60;
        int minutes = ((mWorkout.getDurationInSeconds()-(hours*60*60))/60);
        String duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        mLabelDuration.setText(duration);

        mLabelDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(mWorkout.getTime()));

        // Feelings 1..4 are stored as the dialog's list position plus one, so the image is taken
        // one below the value. Values outside the table leave the current image unchanged.
        if (FeelingListAdapter.getData().length >= mWorkout.getFeeling() && mWorkout.getFeeling() > 0) {
            mFeeling.setImageResource(FeelingListAdapter.getData()[mWorkout.getFeeling() - 1]);
        }
    }

    /**
     * Marks the workout screen and the calendar for a refresh before the network call starts.
     */
    private void saveWorkout () {
        if (WorkoutActivity.getInstance() != null) {
            WorkoutActivity.getInstance().setWorkoutClearRequired(true);
        }
        CalendarActivity.setUpdateRequired(true);

        // The comment is taken from the text box only here. It must be set before the background
        // save reads mWorkout.
        mWorkout.setComment(mComment.getText().toString());

        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(WorkoutSummaryActivity.this) {

            @Override
            public Boolean runInBackground () throws Exception {
                // The server's copy supplies the id and score; every other field keeps its edited
                // value.
                final Workout workout = ApiQuery.Workout.saveWorkoutAsJSON2(mWorkout);
                mWorkout.setId(workout.getId());
                mWorkout.setScore(workout.getScore());
                // The share screen that opens next shares the current workout.
                WorkoutManager.setCurrentWorkout(mWorkout);
                return false;
            }

            @Override
            public void onPostExecute (Boolean result) {
                super.onPostExecute(result);
                // Redraws with the new score, then opens the share screen and closes this one.
                showData();
                startActivity(new Intent(getApplicationContext(), ShareWorkoutActivity.class));
                finish();
            }
        });
    }

    /**
     * Removes the workout from the local database, then the server, then WorkoutManager's list. It
     * clears the current workout if the ids match and marks the calendar for a refresh.
     */
    private void deleteWorkout () {
        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(WorkoutSummaryActivity.this) {

            @Override
            public Boolean runInBackground () throws Exception {
                mWorkout.deleteFromDatabase();
                ApiQuery.Workout.deleteWorkout(mWorkout.getId());

                WorkoutManager.removeWorkout(mWorkout);

                //If deleted workout is currently chosen workout
                if (WorkoutManager.getCurrentWorkout() != null && mWorkout.getId() == WorkoutManager.getCurrentWorkout().getId() ) {
                    WorkoutManager.setCurrentWorkout(null);
                }
                CalendarActivity.setUpdateRequired(true);
                return false;
            }

            @Override
            public void onPostExecute (Boolean result) {
                super.onPostExecute(result);
                // The activity may have closed while the task ran, so it goes back only if it is
                // still open.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        });
    }
}
