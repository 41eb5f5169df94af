/*
 * Shows the user's profile page: name, membership label, avatar, this month's workout count and
 * totals, and the distance for each activity group in the workout summary. onCreate sets up click
 * handling and fills the user fields at once. It then starts two background fetches through
 * ConcurrentManager, and their onPostExecute callbacks fill the remaining views. The avatar can be
 * replaced by a camera capture or a gallery pick; both results come back through onActivityResult,
 * told apart by their request codes. The fetched summary is also handed to WorkoutSummaryManager,
 * which the records button checks before it opens the list.
 */
package com.calralix.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv2.sprottracker.R;
import com.calralix.app.SharedConstants;
import com.calralix.app.adapter.MyPagesHorizAdapter;
import com.calralix.app.managers.WorkoutSummaryManager;
import com.calralix.app.model.User;
import com.calralix.app.model.WorkoutList;
import com.calralix.app.model.WorkoutSummary;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.BaseAsyncTask;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.utils.BaseUtil;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;
import com.calralix.app.utils.OutputMediaFileUriGetter;
import com.calralix.app.utils.UserUtils;
import com.calralix.app.view.GeneralButton;
import com.calralix.app.view.HorizontalListView;
import com.calralix.app.view.TextViewWithAauxFontThin;

import java.io.File;
import java.util.Calendar;

import roboguice.inject.InjectView;

public class MyPagesActivity extends SlidingPanelActivity implements View.OnClickListener {
    /**
     * Bundle key under which mImagePathUri is saved and restored.
     */
    public static final String PHOTO_PATH = "photoPath";
    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult, so
     * the two must differ.
     */
    private final static int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 100;
    private final static int SELECT_PHOTO_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Running totals over this month's workouts. They are only added to, so each call to
     * getWorkoutForCurrentMonth adds to the last one's sums.
     */
    private int mSumCalories = 0;
    /**
     * Holds seconds, summed from getDurationInSeconds and turned into text by
     * DateUtils.fullStringFromTime.
     */
    private int mSumTime = 0;
    /**
     * Set by setUpUserData and may be null. The test-age branch of onClick, showChooseMethodDialog
     * and the delete confirmation all read it.
     */
    private User mUser;
    /**
     * Target file for the camera capture. It is set before launching, kept in the instance state
     * and read back in onActivityResult.
     */
    private Uri mImagePathUri;

    /**
     * Raw string form of the summary, written on the background path of getWorkoutSummary.
     */
    private String mStringWorkoutSummary;
    /**
     * String form of this month's workout list, written on the background path and sent as the
     * "workout" extra when the activities row is tapped. It is null until that fetch finishes.
     */
    private String mStringWorkoutMonth;

    /**
     * RoboGuice binds these views once setContentView has run, so they can be used from that point
     * in onCreate.
     */
    @InjectView(R.id.ivMyPagesAvatar)
    ImageView mAvatar;
    @InjectView(R.id.btMyPagesPersonalRecords)
    GeneralButton mPersonalRecords;
    @InjectView(R.id.btMyPagesTestAge)
    GeneralButton mTestAge;
    @InjectView(R.id.hlMyPagesActList)
    HorizontalListView mHorListActivities;
    @InjectView(R.id.rlMyPagesActivities)
    RelativeLayout mActivitiesRow;
    @InjectView(R.id.tvMyPagesCurMonth)
    TextViewWithAauxFontThin mCurrentMonth;
    @InjectView(R.id.tvMyPagesName)
    TextViewWithAauxFontThin mName;
    @InjectView(R.id.tvMyPagesLastName)
    TextViewWithAauxFontThin mLastName;
    @InjectView(R.id.tvMyPagesKcalValue)
    TextViewWithAauxFontThin mKcalValue;
    @InjectView(R.id.tvMyPagesTimerValue)
    TextViewWithAauxFontThin mTimerValue;
    @InjectView(R.id.tvMyPagesName)
    TextViewWithAauxFontThin mTotalKM;
    @InjectView(R.id.tvMyPagesMemberType)
    TextViewWithAauxFontThin mUserType;
    @InjectView(R.id.tvMyPagesCountActivities)
    TextViewWithAauxFontThin mActivitiesCounter;
    private MyPagesHorizAdapter mHorListAdapter;
    /**
     * Shared loader; displayImage fetches the remote avatar into mAvatar without blocking.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypages);
        setTitle(R.string.menu_profile);
        // A page the system ended while the camera was in front gets the capture target back here.
        if (savedInstanceState != null) {
            mImagePathUri = savedInstanceState.getParcelable(PHOTO_PATH);
        }
        // All four views report to this activity's onClick, which picks the action by view id.
        mAvatar.setOnClickListener(this);
        mPersonalRecords.setOnClickListener(this);
        mTestAge.setOnClickListener(this);
        mActivitiesRow.setOnClickListener(this);

        mHorListAdapter = new MyPagesHorizAdapter();
        // User fields are filled first so that mUser is set before either fetch starts. Each fetch
        // fills its own views from its own callback.
        setUpUserData();
        getWorkoutForCurrentMonth();
        getWorkoutSummary();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no capture has been started.
        outState.putParcelable(PHOTO_PATH, mImagePathUri);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ivMyPagesAvatar:
                showChooseMethodDialog();
                break;
            case R.id.rlMyPagesActivities:
                Intent intent = new Intent(this, ActivitiesListActivity.class);
                // Sends the month list in string form, which is null if the monthly fetch has not
                // finished.
                intent.putExtra("workout", mStringWorkoutMonth);
                startActivity(intent);
                break;
            case R.id.btMyPagesPersonalRecords:
                showActivityRecords();
                break;
            case R.id.btMyPagesTestAge:
                // Paying users open the age test, and every other user is sent to the subscription
                // page.
                if(mUser.isPayingUser()){
                    Intent calculateAgeIntent = new Intent(this, CalculateAgeActivity.class);
                    startActivity(calculateAgeIntent);
                } else {
                    Intent premiumIntent = new Intent(this, SubscribePremiumActivity.class);
                    startActivity(premiumIntent);
                }
                break;
        }

    }

    public void showChooseMethodDialog() {
        CharSequence items[];
        // The delete option appears only when the image URL is non-empty, so index 2 below can be
        // chosen only then. With an empty URL there are two items, so only indices 0 and 1 can
        // arrive.
        if (mUser.getImageUrl() != null && mUser.getImageUrl().length() > 0) {
            items = new CharSequence[]{getString(R.string.camera), getString(R.string.photo_gallery), getString(R.string.delete_image)};
        } else {
            items = new CharSequence[]{getString(R.string.camera), getString(R.string.photo_gallery)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pick_method));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startPhotoCapturingActivity();
                        break;
                    case 1:
                        startPhotoSelectionActivity();
                        break;
                    case 2:
                        showDeleteImageWarning();
                        break;
                }
            }
        });
        builder.show();
    }

    private void startPhotoSelectionActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PHOTO_ACTIVITY_REQUEST_CODE);
    }

    private void startPhotoCapturingActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new file URI under the app image folder is made for each capture. With EXTRA_OUTPUT
        // the camera writes the full image to that file, so the result branch reads mImagePathUri
        // and not the returned Intent.
        mImagePathUri = new OutputMediaFileUriGetter(SharedConstants.IMAGES.APP_FOLDER).get(OutputMediaFileUriGetter.MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImagePathUri);
        startActivityForResult(intent, CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two request codes are checked in separate ifs; any other code matches neither and
        // has no effect.
        if (requestCode == CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // An exception while applying the captured file is only logged, and the avatar
                    // keeps its old image.
                    UserUtils.setUpImage(mImagePathUri, mAvatar, this);
                } catch (Exception e) {
                    Logger.e(e);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Logger.i("Capture image activity canceled");
            }
        }
        if (requestCode == SELECT_PHOTO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Unlike the capture branch, nothing catches failures here, so a missing data
                // Intent would throw. An item with no local file leaves the old avatar in place.
                String imagePathFromSelectionProvider = UserUtils.getRealPathFromURI(data.getData(), getApplicationContext());
                if (imagePathFromSelectionProvider != null) {
                    UserUtils.setUpImage(Uri.fromFile(new File(imagePathFromSelectionProvider)), mAvatar, this);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Logger.i("Select image activity canceled");
            }
        }

    }

    public void setUpUserData() {
        // getUser comes from the base activity and may return null; the month label below is set
        // in either case.
        mUser = getUser();
        if (mUser != null) {
            mName.setText(mUser.getFirstName());
            mLastName.setText(mUser.getLastName());
            if (mUser.hasImage()) {
                // The stored image URL is joined to the shared IMAGE_PATH prefix to form the
                // address that is loaded.
                mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH + mUser.getImageUrl(), mAvatar);
            }

            mUserType.setText(mUser.isPayingUser() ? getString(R.string.premium_medlem) : getString(R.string.gratis_member));
        }
        // The leading space is part of the format, so the month name appears after a blank.
        mCurrentMonth.setText(String.format(" %s", BaseUtil.getCurrentMonthInString()));

    }

    public void getWorkoutSummary() {
        ConcurrentManager.execute(new BaseAsyncTask<WorkoutSummary>() {
            @Override
            public WorkoutSummary runInBackground() throws Exception {
                // The summary is stored in WorkoutSummaryManager before it is returned, so
                // showActivityRecords can find it as soon as the background work ends.
                WorkoutSummary summary = ApiQuery.Workout.getWorkoutSummary();
                mStringWorkoutSummary = summary.getWorkoutString();
                WorkoutSummaryManager.setData(summary);
                return summary;
            }

            @Override
            public void onPostExecute(WorkoutSummary result) {
                super.onPostExecute(result);
                // Views are updated only here, never in runInBackground.
                setUpActivitiesData(result);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // A failed fetch shows an error dialog, and the activity list is left as it was.
                DialogUtil.exception(MyPagesActivity.this, e);
            }
        });
    }

    public void setUpActivitiesData(WorkoutSummary summary) {
        // With no activity groups the adapter is never attached, so the list keeps whatever it
        // showed before.
        if (summary.getActGroups().size() != 0) {
            String[] titles = new String[summary.getActGroups().size()];
            String[] values = new String[summary.getActGroups().size()];
            for (int k = 0; k < summary.getActGroups().size(); k++) {
                // Each distance is rounded to one decimal in the default locale, so 12.345 km
                // becomes "12.3", or "12,3" where a comma is the decimal mark. titles and values
                // share index k, and the adapter pairs them by position.
                values[k] = String.format("%.1f", summary.getActGroups().get(k).getTotalDistanceInKm());
                titles[k] = summary.getActGroups().get(k).getDescrNor();
            }

            mHorListAdapter.setActivitiesTitles(titles);
            mHorListAdapter.setActivities(values);
            // The adapter is attached on each call so that the list shows the newest arrays.
            mHorListActivities.setAdapter(mHorListAdapter);
            mHorListAdapter.notifyDataSetChanged();
        } else {
            return;
        }
    }

    public void getWorkoutForCurrentMonth() {
        ConcurrentManager.execute(new BaseAsyncTask<WorkoutList>() {
            @Override
            public WorkoutList runInBackground() throws Exception {
                int curYear = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. March, for example,
                // yields 2 + 1 = 3.
                int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

                WorkoutList list = ApiQuery.Workout.getWorkoutForMonth(curYear, curMonth, false);
                mStringWorkoutMonth = list.getWorkoutString();
                if (list.getWorkouts().size() != 0) {

                    for (int i = 0; i < list.getWorkouts().size(); i++) {
                        // Example: two workouts of 300 and 450 kcal lasting 1800 and 2400 s add
                        // 750 to mSumCalories and 4200 to mSumTime.
                        mSumCalories += list.getWorkouts().get(i).getKiloCalories();
                        mSumTime += list.getWorkouts().get(i).getDurationInSeconds();
                    }

                }

                return list;
            }

            @Override
            public void onPostExecute(WorkoutList result) {
                super.onPostExecute(result);
                // An empty month still shows a count of 0 and disables the row, so tapping it
                // cannot open the activities list.
                if (result.getWorkouts().size() != 0) {
                    mActivitiesCounter.setText(getString(R.string.activities_logged, result.getWorkouts().size()));
                } else {
                    mActivitiesCounter.setText(getString(R.string.activities_logged, 0));
                    mActivitiesRow.setEnabled(false);
                }
                mKcalValue.setText(String.valueOf(mSumCalories));
                mTimerValue.setText(DateUtils.fullStringFromTime(mSumTime));
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                DialogUtil.exception(MyPagesActivity.this, e);
            }
        });
    }

    public void showActivityRecords() {

        // The records screen opens only after getWorkoutSummary has stored data in
        // WorkoutSummaryManager; before that, the tap does nothing.
        if (WorkoutSummaryManager.getData() != null) {
            try {
                Intent intent = new Intent(this, ActivitiesListActivity.class);
                // This is the same list activity as the activities row, opened in records mode and
                // without the month string.
                intent.putExtra("workout_mode", ActivitiesListActivity.MODE_RECORDS);
                startActivity(intent);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    public void showDeleteImageWarning() {
        CharSequence items[] = new CharSequence[]{getString(R.string.yes), getString(R.string.no)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sure_delete_profile_image));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is "yes". Choosing "no" or dismissing the dialog leaves the image as it
                // is.
                if (which == 0) {
                    UserUtils.deletePersonalImage(mAvatar, mUser);
                }
            }
        });
        builder.show();
    }
}
