/*
 * Lists the activity-group records of one WorkoutSummary, labelling each with the description of
 * the matching ActivityGroup and showing its distance and duration. A horizontal swipe on a row
 * asks for deletion through the OnAction callback. getView stores each row's record as the view
 * tag, the shared touch listener copies the touched row's tag into mActiveGroup, and then it feeds
 * the event to a single GestureDetector whose fling handler passes that record to onDelete.
 * setSummary and setUser must be called before the list draws rows.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tv2.sprottracker.R;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.model.ActivityGroup;
import com.calralix.app.model.ActivityGroupRecord;
import com.calralix.app.model.User;
import com.calralix.app.model.WorkoutSummary;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.Logger;
import com.calralix.app.view.TextViewWithAauxFontThin;

import java.util.List;

/**
 * Adapter that represents activity group records of a workout summary:
 * Workout-type, Duration, Distance
 *
 */
public class WorkoutRecordsAdapter extends BaseAdapter {

    private Context mContext;
    private User mUser;
    private LayoutInflater mInflater;
    private WorkoutSummary mSummary;
    private List<ActivityGroupRecord> mActGroupRecords;
    /**
     * Record of the row currently being touched; the touch listener overwrites it on every touch
     * event, and the fling handler reads it.
     */
    private ActivityGroupRecord mActiveGroup;
    private GestureDetector mGestureDetector;

    public WorkoutRecordsAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // mOnGestureListener is declared lower down, but field initializers run before the
        // constructor body, so it is already set when the detector is built.
        mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
    }

    @Override
    public int getCount() {
        return mActGroupRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One listener serves every row; it knows which row was swiped only through mActiveGroup.
     */
    private GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // needed to make onfling work
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            // A fling counts only when the horizontal travel is more than 50 pixels, whatever its
            // velocity: a swipe from x=300 to x=230 moves 70 and counts as left, while a swipe
            // from 300 to 260 moves 40 and is ignored.
            final float sensitivity = 50;
            if((e1.getX() - e2.getX()) > sensitivity){
                Logger.v("swipe left");
                if(mOnAction != null) {
                    // Swipes in either direction lead to the same onDelete call with the active
                    // record.
                    mOnAction.onDelete(mActiveGroup);
                }
            }else if((e2.getX() - e1.getX()) > sensitivity){
                Logger.v("swipe right");
                if(mOnAction != null) {
                    mOnAction.onDelete(mActiveGroup);
                }
            }
            return false;
        }
    };


    public OnAction getOnAction() {
        return mOnAction;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = (LinearLayout) mInflater.inflate(
                    R.layout.partial_workout_my_pages_row, null);
            View editIcon = v.findViewById(R.id.ivShowWorkoutSummary);
            // The edit icon is hidden only when the row is inflated; recycled rows already have it
            // hidden.
            editIcon.setVisibility(View.GONE);
            // The touch listener is attached once per inflated view and stays with the view while
            // it is recycled.
            v.setOnTouchListener(mOnTouchListener);
        }
        TextViewWithAauxFontThin uname = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesUserName);
        String name = mUser.getFirstName();
        uname.setText(name);

        TextViewWithAauxFontThin type = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesType);
        // The label and the tag are reset before the lookup, so a recycled row whose record
        // matches no group has an empty label and a null tag; touching that row sets mActiveGroup
        // to null, and a swipe then passes null to onDelete.
        type.setText("");
        v.setTag(null);
        if (ActivityTypeManager.getData() != null && mActGroupRecords != null) {

            ActivityGroupRecord groupRecord = mActGroupRecords.get(position);
            int id = groupRecord.getId();

            // Linear search that matches the record id against the ids of the summary's groups;
            // the first match supplies the label and makes the record the row's tag.
            for (ActivityGroup g : mSummary.getActGroups()) {
                if (g.getId() == id) {
                    type.setText(g.getDescrNor());
                    v.setTag(groupRecord);
                    break;
                }
            }

        }

        TextViewWithAauxFontThin distance = (TextViewWithAauxFontThin) v.findViewById(R.id.tvWorkoutMyPagesDistance);
        // Truncated to whole kilometres, and unlike the month list the label always stays visible,
        // so 0.8 km shows as 0.
        int distanceKm = (int) (mActGroupRecords.get(position).getDistanceInKm());
        distance.setText(String.format(mContext.getString(R.string.distance_km), String.valueOf(distanceKm)));

        TextViewWithAauxFontThin duration = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesDuration);
        String timeformated = DateUtils.fullStringFromTime(mActGroupRecords.get(position).getDurationInSeconds());
        duration.setText(timeformated);


        return v;
    }

    public void setOnAction(OnAction onAction) {
        this.mOnAction = onAction;
    }

    /**
     * Set through setOnAction; while it is null, a swipe is only logged.
     */
    private OnAction mOnAction;

    public static interface OnAction {
        public void onDelete(ActivityGroupRecord record);
    }


    public void setSummary(WorkoutSummary summary) {
        mSummary = summary;
        // The record list is taken from the summary, and getCount uses its size, so the summary
        // must not be null.
        mActGroupRecords = summary.getActGroupRecords();

    }

    public List<ActivityGroupRecord> getActGroupRecords() {
        // Returns the same list reference the adapter uses, without making a copy.
        return mActGroupRecords;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.v("on touch");
            // The tag here is the one getView set for this row, either its record or null.
            WorkoutRecordsAdapter.this.mActiveGroup = (ActivityGroupRecord) v.getTag();
            return mGestureDetector.onTouchEvent(event);
        }
    };
}
