/*
 * Shows a month calendar with a list of workouts for the selected day, and the user's current
 * exercise program above it. loadWorkouts fetches a month's workouts in the background and hands
 * them to both the list adapter and the calendar fragment, which marks the dates that have
 * workouts. Picking a date only re-filters the adapter. The static sUpdateRequired flag lets other
 * code request a reload of today's month on the next onResume. Tapping a workout stores it in
 * WorkoutManager before opening the planned-workout or summary screen.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidListener;
import com.tv2.sprottracker.R;
import com.calralix.app.adapter.WorkoutDailyAdapter;
import com.calralix.app.fragment.CalendarFragment;
import com.calralix.app.managers.ExerciseProgramManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.ExerciseProgram;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.BaseAsyncTask;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.inject.InjectView;

public class CalendarActivity extends SlidingPanelActivity implements View.OnClickListener {
    
    @InjectView(R.id.tvCalendarExerciseProgram)
    TextView mExerciseProgram;

    @InjectView(R.id.lvCalendarItems)
    ListView mItems;
    /**
     * Static, so a request set from elsewhere applies to this screen. onResume consumes it by
     * resetting it to false before reloading.
     */
    private static boolean sUpdateRequired = true;

    private WorkoutDailyAdapter mAdapter;
    
    /**
     * Created eagerly so that onCreate can add it to the container and register the listener on
     * it.
     */
    private CalendarFragment mCalendar = new CalendarFragment();
    private CaldroidListener mCaldroidListener;

    
    /**
     * Lets other screens ask for a reload. The next onResume here jumps the calendar to today and
     * fetches the current month.
     */
    public static void setUpdateRequired(boolean updateRequired) {
        CalendarActivity.sUpdateRequired = updateRequired;
    }

    
    public static boolean isUpdateRequired() {
        return sUpdateRequired;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, including the first one after onCreate, which is why onCreate has
        // to create mAdapter.
        mAdapter.notifyDataSetInvalidated();
        
        // Reads the cached program on each resume, so a program stored in ExerciseProgramManager
        // while this activity was paused is shown on return.
        showExerciseProgram(ExerciseProgramManager.getCurrentExercise());
        
        if (sUpdateRequired) {
            sUpdateRequired = false;
            // Detaches the listener while jumping to today so that its callbacks, such as
            // onChangeMonth starting its own load, cannot run alongside the explicit loadWorkouts
            // below. The listener is restored afterwards.
            mCalendar.setCaldroidListener(null);
            mCalendar.moveToDate(new Date());
            loadWorkouts();
            mCalendar.setCaldroidListener(mCaldroidListener);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        setTitle(R.string.sporty_calendar);
        

        // Clears the flag so the first onResume after creation does not reload. Only a later
        // setUpdateRequired(true) takes the reload path.
        sUpdateRequired = false;
        
        mItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // mAdapter is assigned further down in onCreate, but this listener only runs on a
                // tap, by which point the adapter exists. A row with no workout is ignored.
                Workout w = mAdapter.getWorkout(position);
                if (w != null) {
                    try {
                        Logger.v("workout " + w.toJSONObject().toString());
                    } catch (Exception e){
                        Logger.e(e);
                    }
                    
                    // The intent carries no workout, so the chosen one is shared through
                    // WorkoutManager and must be set before either screen starts.
                    WorkoutManager.setCurrentWorkout(w);
                    
                    // Planned workouts open PlannedWorkout. Logged ones open the summary in
                    // MODE_EDIT_ADV.
                    if (w.getIsPlanned()) {
                        startActivity(new Intent(CalendarActivity.this,
                                PlannedWorkout.class));
                    } else {
                        Intent intent = new Intent(CalendarActivity.this,
                                WorkoutSummaryActivity.class);
                        intent.putExtra("mode", WorkoutSummaryActivity.MODE_EDIT_ADV);
                        
                        startActivity(intent);
                    }
                }
            }

        });
        
        mAdapter = new WorkoutDailyAdapter(this);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        
        mCaldroidListener = new CaldroidListener() {
            
            @Override
            public void onSelectDate(Date date, View view) {
                // Selecting a day only re-filters the month already held by the adapter. It makes
                // no network call.
                mCalendar.setShowDate(date);
                mCalendar.refreshView();
                mAdapter.setSelectedDate(date);
                mAdapter.notifyDataSetChanged();
                
            }
            
            @Override
            public void onChangeMonth(int month, int year) {

                // The arguments are passed as (year, month), the reverse of the callback's
                // parameter order.
                loadWorkouts(year, month);
                
            }
            
            @Override
            public void onCaldroidViewCreated() {
                // Restyles the navigation arrows and the month title in the app's blue once the
                // calendar has built its views.
                ImageView left = mCalendar.getLeftArrowButton();
                ImageView right = mCalendar.getRightArrowButton();
                TextView title = mCalendar.getMonthTitleTextView();
                
                left.setImageResource(R.drawable.blue_arrow_left);
                right.setImageResource(R.drawable.blue_arrow_right);
                title.setTextColor(Color.parseColor("#47beee"));
                
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                
            }
        };
        mCalendar.setCaldroidListener(mCaldroidListener);

        t.replace(R.id.flCalendarContent, mCalendar);
        t.commit();

        // Fetches the program only when none is cached. Otherwise onResume shows the cached one.
        if (ExerciseProgramManager.getCurrentExercise() == null) {
            getExerciseProgram();
        }
    }


    public void loadWorkouts() {
        // Calendar.MONTH is zero-based, so 1 is added: in March get returns 2 and the request is
        // for month 3.
        Calendar cal = Calendar.getInstance(Locale.US);
        
        loadWorkouts(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
    }
    
    public void loadWorkouts(final int year, final int month) {
        Logger.v("getting workout: month = " + month + "; year = " + year);
        
        ConcurrentManager.execute(new NetworkAsyncTask<WorkoutList>(this) {

            @Override
            public WorkoutList runInBackground() throws Exception {
                return ApiQuery.Workout.getWorkoutForMonth(year, month,true);
            }
            
            @Override
            public void onPostExecute(WorkoutList result) {
                super.onPostExecute(result);
                // Stores the month's list in WorkoutManager, feeds it to the adapter, and passes
                // it to the calendar, which marks result.getDates() and refreshes.
                WorkoutManager.setWorkOutList(result);
                
                mAdapter.setData(result);
                // Selects today after every load, which replaces any date the user had picked,
                // even when another month was loaded.
                mAdapter.setSelectedDate(new Date());
                // The adapter is attached only here, so the list stays empty until the first load
                // finishes.
                mItems.setAdapter(mAdapter);
                
                mCalendar.addSelectedDate(result.getDates());
                mCalendar.setWorkoutList(result);
                mCalendar.refreshView();
                
            }
            
        });

    }
    
    public void getExerciseProgram() {
        ConcurrentManager.execute(new BaseAsyncTask<ExerciseProgram>() {

            @Override
            public ExerciseProgram runInBackground() throws Exception {
                // Caches the program in ExerciseProgramManager from the background method, before
                // onPostExecute displays it.
                ExerciseProgram data = ApiQuery.Exercise.getExerciseProgram();
                ExerciseProgramManager.setCurrentExercise(data);
                
                return data;
            }
            
            @Override
            public void onPostExecute(ExerciseProgram result) {
                super.onPostExecute(result);
                
                showExerciseProgram(result);
            }
            
            @Override
            public void onException(Exception e) {
                // On failure the program block is hidden, the same as the null case in
                // showExerciseProgram.
                super.onException(e);
                
                findViewById(R.id.llExerciseProgramContent).setVisibility(View.GONE);
            }
            
        });
        
    }
    
    public void showExerciseProgram(ExerciseProgram result) {
        // Without a program the whole block is hidden. Otherwise the block and its change button
        // are shown with the program's name.
        if (result == null) {
            findViewById(R.id.llExerciseProgramContent).setVisibility(View.GONE);
            return;
            
        }
        
        findViewById(R.id.llExerciseProgramContent).setVisibility(View.VISIBLE);
        findViewById(R.id.ivCalendarChangeExerciseProgram).setVisibility(View.VISIBLE);
        
        mExerciseProgram.setText(result.getName());

    }
    
    @Override
    public View getRightMenu() {
        View view = getLayoutInflater().inflate(
                R.layout.partial_menu_calendar, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(CalendarActivity.this,
                        WorkoutSummaryActivity.class);
                i.putExtra("mode", WorkoutSummaryActivity.MODE_CREATE);
                // Prefills the new workout with the day selected in the calendar, passed as epoch
                // milliseconds under "timestamp". With no selection the extra is left out.
                if (mAdapter.getSelectedDate() != null) {
                    i.putExtra("timestamp", mAdapter.getSelectedDate().getTime());
                }
                startActivity(i);
            }

        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens program selection. The chosen program is picked up by onResume on return.
            case R.id.ivCalendarChangeExerciseProgram:
                startActivity(new Intent(this, ChooseTrainingProgramActivity.class));
                break;

            default:
                break;
        }
    }
}
