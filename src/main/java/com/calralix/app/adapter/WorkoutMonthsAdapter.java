/*
 * Binds each workout of a WorkoutList to a row layout showing the user's first name, the activity
 * type name, whole kilometres, duration, calories, date and avatar. setWorkoutList and setUser
 * must both be called before the list asks for a count or a view, because getCount and getView use
 * both fields without null checks. Rows come back as convertView, so every label is written again
 * on each call.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv2.sprottracker.R;
import com.calralix.app.SharedConstants;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.model.User;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.view.TextViewWithAauxFontThin;

/**
 * Adapter that represents the user's workout list
 *
 */
public class WorkoutMonthsAdapter extends BaseAdapter {

    private Context mContext;
    private WorkoutList mWorkoutList;
    private User mUser;
    private LayoutInflater mInflater;
    /**
     * Shared loader singleton; displayImage fetches the picture asynchronously and sets it on the
     * given ImageView.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();


    public WorkoutMonthsAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The size comes straight from the workout list, so a null list or a null workouts
        // collection fails here before any row is drawn.
        return mWorkoutList.getWorkouts().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflation happens only when there is no recycled row; all lookups below run for both
            // new and recycled rows.
            v = (LinearLayout) mInflater.inflate(R.layout.partial_workout_my_pages_row,
                    null);
        }
        TextViewWithAauxFontThin uname = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesUserName);
        // Every row shows the same user, because the adapter holds one User for the whole list.
        String name = mUser.getFirstName();
        uname.setText(name);

        TextViewWithAauxFontThin type = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesType);
        // The type label is written when the activity is known and cleared otherwise, so a
        // recycled row keeps no previous row's type text.
        if (ActivityTypeManager.getData() != null && mWorkoutList.getWorkouts() != null &&  ActivityTypeManager.getData().findById(mWorkoutList.getWorkouts().get(position).getActivityId()) != null) {
            String activity = ActivityTypeManager.getData()
                    .findById(mWorkoutList.getWorkouts().get(position).getActivityId())
                    .getNameNor();
            type.setText(activity);
        } else {
            type.setText("");
        }
        TextViewWithAauxFontThin distance = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesDistance);
        // The cast truncates toward zero: 4.9 km shows as 4, and anything under 1 km gives 0,
        // which hides the label below.
        int distanceKm = (int) (mWorkoutList.getWorkouts().get(position).getDistanceInKm());

        if (distanceKm > 0) {
            // Visibility is set in both branches so that a recycled row hidden for a short workout
            // becomes visible again for a longer one.
            distance.setVisibility(View.VISIBLE);
            distance.setText(String.format(
                    mContext.getString(R.string.distance_km), String.valueOf(distanceKm)));
        } else {
            distance.setVisibility(View.GONE);
        }


        Workout workout = mWorkoutList.getWorkouts().get(position);
        TextViewWithAauxFontThin duration = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesDuration);
        // Duration is passed as seconds and DateUtils turns it into the display string.
        String timeformated = DateUtils.fullStringFromTime(workout.getDurationInSeconds());
        duration.setText(timeformated);

        TextViewWithAauxFontThin calories = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesCalories);
        // The calorie value is rendered through its string form with " kcal" appended, without
        // using a string resource.
        calories.setText(String.format("%s kcal", workout.getKiloCalories()));

        TextViewWithAauxFontThin datelbl = (TextViewWithAauxFontThin) v
                .findViewById(R.id.tvWorkoutMyPagesDate);
        datelbl.setText(DateUtils.getFormatedDateMed(workout.getTime()));

        ImageView avatar = (ImageView) v.findViewById(R.id.ivWorkoutMyPagesAva);
        if(mUser.hasImage()) {
            // The image URL is the shared IMAGE_PATH prefix joined to the user's relative image
            // URL; when the user has no image, the view is left as it is.
            mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH + mUser.getImageUrl(), avatar);
        }

        return v;
    }

    public void setWorkoutList(WorkoutList workoutList) {
        this.mWorkoutList = workoutList;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

}
