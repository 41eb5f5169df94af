/*
 * Runs a fitness-age form with a gender toggle and six inputs. Frequency, intensity and duration
 * are picked from lists; age, waist and resting pulse are typed. Each input is entered in a
 * full-screen dialog opened from its row. A value label turning visible marks its input as filled,
 * and once all six are visible, Calculate is activated. Pressing it builds a Calculator, takes
 * fitness age and VO2max from CalculatorUtils, stores the inputs locally and sends the user and
 * settings to the server in the background.
 */
package com.calralix.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.CalculateResultsActivity;
import com.calralix.app.activity.RegistrationPostProcessActivity;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.data.UserInfo;
import com.calralix.app.model.Calculator;
import com.calralix.app.model.User;
import com.calralix.app.model.UserDetails;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.CalculatorUtils;
import com.calralix.app.utils.Logger;
import com.calralix.app.utils.UserUtils;
import com.calralix.app.view.GeneralEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import roboguice.inject.InjectView;

public class CalculateFitnessAgeFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * The position of each input in the dialog order. Prev and Next step this index by minus or
     * plus one, and showRequiredDialog maps it to that input's row.
     */
    private static final int CALCULATOR_FREQUENCY = 0;
    private static final int CALCULATOR_DURATION = 1;
    private static final int CALCULATOR_INTENCITY = 2;
    private static final int CALCULATOR_AGE = 3;
    private static final int CALCULATOR_WAIST = 4;
    private static final int CALCULATOR_PULS = 5;
    /**
     * A single object that is reused; collectCalculatorData refills it only while Calculate is
     * activated.
     */
    private Calculator mCalculatorData;
    /**
     * Display texts loaded from resources in onActivityCreated. A list position indexes both these
     * arrays and the value arrays below, so a resource array longer than its value array would
     * make collectCalculatorData go out of bounds.
     */
    private String[] mDurationStrings;
    private String[] mFrequencyStrings;
    private String[] mIntenStrings;
    /**
     * Positions picked in the list dialogs or restored from storage. They are only meaningful once
     * the matching label is visible.
     */
    private int mFrequencyIndex;
    private int mIntencityIndex;
    private int mDurationIndex;
    @InjectView(R.id.ibCheckAgeBoy)
    ImageButton mBoyIcon;
    @InjectView(R.id.ibCheckAgeGirl)
    ImageButton mGirlIcon;
    @InjectView(R.id.tvCheckAgeFrequency)
    TextView mFrequency;
    @InjectView(R.id.tvCheckAgeDuration)
    TextView mDuration;
    @InjectView(R.id.tvCheckAgeIntencity)
    TextView mIntencity;
    @InjectView(R.id.tvCheckAgeRealAge)
    TextView mRealAge;
    @InjectView(R.id.tvCheckAgeWaist)
    TextView mWaist;
    @InjectView(R.id.tvCheckAgeHeartRate)
    TextView mHeartRate;
    @InjectView(R.id.btCheckAgeReset)
    Button mReset;
    @InjectView(R.id.llCheckAgeWaist)
    LinearLayout mWaistDataRow;
    @InjectView(R.id.llCheckAgeRealAge)
    LinearLayout mRealAgeDataRow;
    @InjectView(R.id.llCheckAgeFrequency)
    LinearLayout mFrequencyDataRow;
    @InjectView(R.id.llCheckAgeIntencity)
    LinearLayout mIntencityDataRow;
    @InjectView(R.id.llCheckAgeHeart)
    LinearLayout mPulsDataRow;
    @InjectView(R.id.llCheckAgeDuration)
    LinearLayout mDurationDataRow;
    @InjectView(R.id.btCheckAgeKalkuler)
    Button mCalculate;

    /**
     * Created in onActivityCreated. It holds the saved calculator inputs and builds the settings
     * JSON that is sent to the server.
     */
    private UpdateableResourceStorage mStorage;
    /**
     * Null until the host calls setUser. calculationActions, saveCalculatorData and saveUserData
     * all dereference it.
     */
    private User mUser;
    /**
     * False means the host is the registration activity and the result switches its pager. True
     * opens a separate results screen.
     */
    private boolean mIsSeparate;

    /**
     * The number behind each list position. For example, intensity position 2 gives 10 and
     * duration position 1 gives 1.5.
     */
    private int[] mIntencityValues = new int[]{1, 5, 10};
    private int[] mFrequencyValues = new int[]{0, 1, 2, 3};
    private float[] mDurationValues = new float[]{1.0f, 1.5f};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_check_age, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Male is the default; setUpCalculatorData may switch it from the stored gender.
        mBoyIcon.setActivated(true);
        // The Calculate button is gated by its activated state, not by being enabled. It still
        // gets clicks, and onClick ignores them while it is not activated.
        mCalculate.setActivated(false);
        mCalculate.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mBoyIcon.setOnClickListener(this);
        mGirlIcon.setOnClickListener(this);
        mFrequency.setOnClickListener(this);
        mDuration.setOnClickListener(this);
        mIntencity.setOnClickListener(this);
        mRealAge.setOnClickListener(this);
        mWaist.setOnClickListener(this);
        mHeartRate.setOnClickListener(this);
        mFrequencyDataRow.setOnClickListener(this);
        mDurationDataRow.setOnClickListener(this);
        mIntencityDataRow.setOnClickListener(this);
        mRealAgeDataRow.setOnClickListener(this);
        mWaistDataRow.setOnClickListener(this);
        mPulsDataRow.setOnClickListener(this);
        // Storage and the string arrays must exist before setUpCalculatorData, which reads both.
        // allFieldsFilled then activates Calculate if restoring made all six labels visible.
        mCalculatorData = new Calculator();
        mFrequencyStrings = getResources().getStringArray(
                R.array.frequency_strings);
        mDurationStrings = getResources().getStringArray(
                R.array.duration_strings);
        mIntenStrings = getResources()
                .getStringArray(R.array.intencity_strings);
        mStorage = new UpdateableResourceStorage(getActivity());
        setUpCalculatorData();
        allFieldsFilled();
    }

    /**
     * Expects mUser to be set and all six inputs filled. Element 0 of the result is the fitness
     * age put on the user, and element 1 is the VO2max; both are cut to int. The fitness age is
     * set before saveCalculatorData starts its background update, so the user sent to the server
     * already carries it.
     */
    public void calculationActions() {
        mCalculatorData = collectCalculatorData();

        mUser.getDetails().setFitnessAge(
                (int) CalculatorUtils.calculateFitnessAge(mCalculatorData)[0]);
        saveVo2Max((int) CalculatorUtils.calculateFitnessAge(mCalculatorData)[1]);
        saveCalculatorData();
        saveUserData();
        // Inside registration, the host is cast to RegistrationPostProcessActivity and moved to
        // pager tab 1; any other host would make the cast throw.
        if (!mIsSeparate) {
            ((RegistrationPostProcessActivity) getActivity()).selectTabInPager(1);
        } else {
            Intent intent = new Intent(getActivity(), CalculateResultsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its dialog with the question shown as the title. A Calculate press does
        // anything only while the button is activated, so on an incomplete form the press is
        // ignored.
        switch (v.getId()) {
            case R.id.ibCheckAgeBoy:
                selectGender();
                break;
            case R.id.ibCheckAgeGirl:
                selectGender();
                break;
            case R.id.llCheckAgeDuration:
                showDialog(R.id.tvCheckAgeDuration, CALCULATOR_DURATION,
                        getString(R.string.hvor_lenge));
                break;
            case R.id.llCheckAgeFrequency:
                showDialog(R.id.tvCheckAgeFrequency, CALCULATOR_FREQUENCY,
                        getString(R.string.how_often_do));
                break;
            case R.id.llCheckAgeIntencity:
                showDialog(R.id.tvCheckAgeIntencity, CALCULATOR_INTENCITY,
                        getString(R.string.hvor_hardt_tar));
                break;
            case R.id.llCheckAgeRealAge:
                showDialog(R.id.tvCheckAgeRealAge, CALCULATOR_AGE,
                        getString(R.string.hva_er_din_alder));
                break;
            case R.id.llCheckAgeWaist:
                showDialog(R.id.tvCheckAgeWaist, CALCULATOR_WAIST,
                        getString(R.string.hva_er_din_midjeomkrets));
                break;
            case R.id.llCheckAgeHeart:
                showDialog(R.id.tvCheckAgeHeartRate, CALCULATOR_PULS,
                        getString(R.string.resting_heart_rate));
                break;
            case R.id.btCheckAgeKalkuler:
                if (mCalculate.isActivated()) {
                    calculationActions();
                }
                break;
            case R.id.btCheckAgeReset:
                clearAllFields();
                break;
        }
    }

    /**
     * Toggles both buttons. They start opposite (boy on, girl off), so they stay mutually
     * exclusive. Tapping either button, including the one already selected, switches the gender.
     */
    public void selectGender() {
        mBoyIcon.setActivated(!mBoyIcon.isActivated());
        mGirlIcon.setActivated(!mGirlIcon.isActivated());
    }

    /**
     * Builds a full-screen dialog for one input. idField is the label that receives the value, and
     * settingId is the input's place in the Prev/Next order. Typed inputs are committed through
     * Done, Prev or Next, each only after validateData passes.
     */
    public void showDialog(final int idField, final int settingId,
                           String question) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_data_calculator);
        TextView title = (TextView) dialog.findViewById(R.id.tvCalCulatorTitle);
        title.setText(question);
        final GeneralEditText edit = (GeneralEditText) dialog
                .findViewById(R.id.etCalculatorData);
        final Button done = (Button) dialog
                .findViewById(R.id.btDataCalculatorDone);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validateData(idField, edit)) {
                    setDataToTextField(edit, idField, settingId);
                    dialog.dismiss();
                }
            }
        });
        // List inputs hide the edit box and Done, show a list of the display texts, and commit as
        // soon as an item is tapped.
        if (idField == R.id.tvCheckAgeFrequency
                || idField == R.id.tvCheckAgeIntencity
                || idField == R.id.tvCheckAgeDuration) {
            edit.setVisibility(View.GONE);
            done.setVisibility(View.GONE);
            ListView list = (ListView) dialog
                    .findViewById(R.id.lvCalculatorData);
            ArrayAdapter<String> adapter = null;
            if (idField == R.id.tvCheckAgeFrequency) {
                adapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.partial_personal_profile_class,
                        mFrequencyStrings);
            }
            if (idField == R.id.tvCheckAgeIntencity) {
                adapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.partial_personal_profile_class, mIntenStrings);
            }
            if (idField == R.id.tvCheckAgeDuration) {
                adapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.partial_personal_profile_class,
                        mDurationStrings);
            }
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Finds the label in the fragment's view, so the fragment must still have its
                    // view when the item is tapped.
                    TextView requiredText = (TextView) getView()
                            .findViewById(idField);
                    requiredText.setVisibility(View.VISIBLE);
                    if (idField == R.id.tvCheckAgeFrequency) {
                        // The tapped position is kept and later indexes mFrequencyValues; for
                        // example, position 3 gives frequency 3.
                        mFrequencyIndex = position;
                        requiredText.setText(mFrequencyStrings[mFrequencyIndex]);
                    }
                    if (idField == R.id.tvCheckAgeIntencity) {
                        mIntencityIndex = position;
                        requiredText.setText(mIntenStrings[mIntencityIndex]);
                    }
                    if (idField == R.id.tvCheckAgeDuration) {
                        mDurationIndex = position;
                        requiredText.setText(mDurationStrings[mDurationIndex]);
                    }
                    dialog.dismiss();
                    // Rechecks completeness, so picking the last missing input activates Calculate
                    // at once.
                    allFieldsFilled();
                }
            });
            list.setVisibility(View.VISIBLE);
        }
        Button prev = (Button) dialog
                .findViewById(R.id.btDataCalculatorPrev);
        // Prev is hidden for list inputs and for the first index. Only age, waist and pulse show
        // it; age's Prev goes to index 2, intensity.
        if (settingId == CALCULATOR_FREQUENCY || idField == R.id.tvCheckAgeFrequency
                || idField == R.id.tvCheckAgeIntencity
                || idField == R.id.tvCheckAgeDuration) {
            prev.setVisibility(View.GONE);
        } else {
            prev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((idField == R.id.tvCheckAgeFrequency)
                            || (idField == R.id.tvCheckAgeIntencity)
                            || (idField == R.id.tvCheckAgeDuration)) {
                        dialog.dismiss();
                    }
                    // Opens the neighbouring dialog first, then writes this value and dismisses
                    // this dialog. An invalid entry keeps the dialog open with its toast.
                    if (validateData(idField, edit)) {
                        showRequiredDialog(settingId - 1);
                        setDataToTextField(edit, idField, settingId);
                        dialog.dismiss();
                    }
                }
            });
        }
        Button next = (Button) dialog
                .findViewById(R.id.btDataCalculatorNext);
        // Next is hidden for pulse, the last index, and for list inputs.
        if (settingId == CALCULATOR_PULS || idField == R.id.tvCheckAgeFrequency
                || idField == R.id.tvCheckAgeIntencity
                || idField == R.id.tvCheckAgeDuration) {
            next.setVisibility(View.GONE);
        } else {
            next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (validateData(idField, edit)) {
                        // For example, age (3) goes to waist (4) and waist goes to pulse (5).
                        showRequiredDialog(settingId + 1);
                        setDataToTextField(edit, idField, settingId);
                        dialog.dismiss();
                    }

                }
            });
        }
        dialog.show();

    }

    /**
     * Empty input always fails. Age must be at most 120, waist 500 and pulse 220; there is no
     * lower bound. An entry that is not one to nine digits fails with the field's message.
     */
    private boolean validateData(int idField, TextView edit) {
        // Stays false unless a typed case passes, so any input not handled below returns false.
        boolean status = false;
        if (!edit.getText().toString().equals("")) {
            // Nine digits at most always fit an int, so parseInt below cannot throw.
            boolean fits = edit.getText().toString().matches("\\d{1,9}");
            switch (idField) {
                case R.id.tvCheckAgeFrequency:
                    break;
                case R.id.tvCheckAgeRealAge:
                    // For example, "35" passes. "1234567890" has ten digits, so fits is false and
                    // the toast shows without parsing, because && stops first.
                    if (fits && Integer.parseInt(edit.getText().toString()) <= 120) {
                        status = true;
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.less_120), Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case R.id.tvCheckAgeWaist:
                    if (fits && (Integer.parseInt(edit.getText().toString()) <= 500)) {
                        status = true;
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.less_500), Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case R.id.tvCheckAgeHeartRate:

                    if (fits && Integer.parseInt(edit.getText().toString()) <= 220) {
                        status = true;
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.less_220), Toast.LENGTH_LONG)
                                .show();
                    }
                    break;

            }
        }
        return status;
    }

    /**
     * Copies the typed text unchanged into the label. Validation has already limited it to digits,
     * which saveCalculatorData and collectCalculatorData later parse. Making the label visible
     * marks the input filled.
     */
    protected void setDataToTextField(GeneralEditText edit, int idField,
                                      int settingId) {
        TextView requiredText = (TextView) getView().findViewById(idField);
        requiredText.setText(edit.getText().toString());
        requiredText.setVisibility(View.VISIBLE);
        allFieldsFilled();
    }

    /**
     * Maps an order index to its row and goes through onClick, so it opens the same dialog a tap
     * would. An index outside 0 to 5 opens nothing.
     */
    public void showRequiredDialog(int dialog) {
        if (dialog == CALCULATOR_DURATION) {
            onClick(mDurationDataRow);
        }
        if (dialog == CALCULATOR_FREQUENCY) {
            onClick(mFrequencyDataRow);
        }
        if (dialog == CALCULATOR_INTENCITY) {
            onClick(mIntencityDataRow);
        }
        if (dialog == CALCULATOR_PULS) {
            onClick(mPulsDataRow);
        }
        if (dialog == CALCULATOR_WAIST) {
            onClick(mWaistDataRow);
        }
        if (dialog == CALCULATOR_AGE) {
            onClick(mRealAgeDataRow);
        }
    }

    /**
     * Restores inputs only when storage reports a saved set. A stored gender of 1 activates the
     * boy button, and any other value activates the girl button. Stored indices go straight into
     * the string arrays, so they must be in range. onResume runs this as well, so a resumed form
     * shows the saved values again.
     */
    public void setUpCalculatorData() {
        if (mStorage != null) {
            boolean isSaved = mStorage.getIsCalculatorSaved();

            if (isSaved) {
                int gender = mStorage.getGenderCalculator();
                if (gender == 1) {
                    mBoyIcon.setActivated(true);
                    mGirlIcon.setActivated(false);
                } else {
                    mGirlIcon.setActivated(true);
                    mBoyIcon.setActivated(false);
                }

                int duration = mStorage.getDurationCalculator();
                mDurationIndex = duration;
                mDuration.setText(mDurationStrings[duration]);

                int freq = mStorage.getFrequencyCalculator();
                mFrequencyIndex = freq;
                mFrequency.setText(mFrequencyStrings[freq]);

                int level = mStorage.getIntencityCalculator();
                mIntencityIndex = level;
                mIntencity.setText(mIntenStrings[level]);

                int age = mStorage.getAgeCalculator();
                mRealAge.setText(String.valueOf(age));

                int waist = mStorage.getWaistCalculator();
                mWaist.setText(String.valueOf(waist));

                int heartRate = mStorage.getHeartRateCalculator();
                mHeartRate.setText(String.valueOf(heartRate));

                mFrequency.setVisibility(View.VISIBLE);
                mDuration.setVisibility(View.VISIBLE);
                mIntencity.setVisibility(View.VISIBLE);
                mRealAge.setVisibility(View.VISIBLE);
                mWaist.setVisibility(View.VISIBLE);
                mHeartRate.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Needs all three typed labels to hold digits, or parseInt throws. Inputs are written to
     * storage on the calling thread, before the background task reads mStorage for toServerJSON.
     */
    public void saveCalculatorData() {
        // Parsed here into a final local so the background task can use it.
        final int age = Integer.parseInt(mRealAge.getText().toString());
        mStorage.saveIsSavedCalculator(true);
        mStorage.saveDuration(mDurationIndex);
        mStorage.saveFrequency(mFrequencyIndex);
        mStorage.saveIntensity(mIntencityIndex);
        mStorage.saveGender(mBoyIcon.isActivated() ? UserDetails.GENDER_MALE : UserDetails.GENDER_FEMALE);
        mStorage.saveWaist(Integer.parseInt(mWaist.getText().toString()));
        mStorage.saveAge(age);
        mStorage.saveHeartRate(Integer.parseInt(mHeartRate.getText()
                .toString()));
        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(getActivity()) {
            @Override
            public Boolean runInBackground() throws Exception {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                // If the birth date is missing or unreadable, the error is logged and the calendar
                // keeps the current date.
                try {
                    cal.setTime(format.parse(mUser.getDetails()
                            .getBirthDate()));
                } catch (Exception e) {
                    Logger.e(e);
                }

                // Replaces only the year with the current year minus the age, keeping month and
                // day. For example, age 30 puts the birth year 30 years back.
                cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - age);
                mUser.getDetails().setBirthDate(format.format(cal.getTime()));
                // The local copy is rewritten only if one already exists.
                if (UserInfo.hasLocally()) {
                    UserInfo.setAndSaveLocally(mUser, getActivity());
                }
                ApiQuery.User.updateUser(mUser);

                // The user update runs first; the task's result is whether the settings call
                // succeeded.
                return ApiQuery.Settings.setAppSettings(mStorage
                        .toServerJSON());
            }
        });

    }

    /**
     * Reloads saved inputs and rechecks completeness each time the fragment returns to the
     * foreground.
     */
    public void onResume() {
        super.onResume();
        setUpCalculatorData();
        allFieldsFilled();
    }

    public void saveVo2Max(int vo2max) {
        mStorage.saveVo2Max(vo2max);
    }

    /**
     * While Calculate is inactive, returns the existing object unchanged, which is empty on first
     * use. For example, frequency index 3, duration index 1 and intensity index 0 give 3, 1.5 and
     * 1.
     */
    public Calculator collectCalculatorData() {
        if (mCalculate.isActivated()) {
            mCalculatorData.setDuration(mDurationValues[mDurationIndex]);
            mCalculatorData.setFrequency(mFrequencyValues[mFrequencyIndex]);
            mCalculatorData.setIntencity(mIntencityValues[mIntencityIndex]);
            mCalculatorData.setWaist(Integer.parseInt(mWaist.getText()
                    .toString()));
            mCalculatorData.setHeartRate(Integer.parseInt(mHeartRate.getText()
                    .toString()));
            mCalculatorData.setRealAge(Integer.parseInt(mRealAge.getText()
                    .toString()));
            mCalculatorData.setGender(mBoyIcon.isActivated() ? UserDetails.GENDER_MALE : UserDetails.GENDER_FEMALE);
        }
        return mCalculatorData;
    }

    /**
     * Does nothing unless Calculate is activated. The same indices and labels used for the
     * calculation fill the user's details.
     */
    public void saveUserData() {

        if (mCalculate.isActivated()) {
            mUser.getDetails().setGender(mBoyIcon.isActivated() ? UserDetails.GENDER_MALE : UserDetails.GENDER_FEMALE);
            mUser.getDetails().setWaist(
                    Integer.parseInt(mWaist.getText().toString()));
            // Level 1 by default. Level 2 needs frequency index 2 with duration index 1, and
            // frequency index 3 gives level 3 whatever the duration. For example, indices 2 and 0
            // give level 1.
            int workoutLevel = 1;
            if (mFrequencyIndex == 2 && mDurationIndex == 1) {
                workoutLevel = 2;
            } else if (mFrequencyIndex == 3) {
                workoutLevel = 3;
            }
            mUser.getDetails().setWorkoutLevel(workoutLevel);
            UserUtils.saveUserData(getActivity(), mUser, false);
        }

    }

    /**
     * Only ever activates the button. Once activated, it stays so until clearAllFields turns it
     * off.
     */
    public void allFieldsFilled() {
        if (mFrequency.getVisibility() == View.VISIBLE
                && mDuration.getVisibility() == View.VISIBLE
                && mIntencity.getVisibility() == View.VISIBLE
                && mRealAge.getVisibility() == View.VISIBLE
                && mWaist.getVisibility() == View.VISIBLE
                && mHeartRate.getVisibility() == View.VISIBLE) {
            mCalculate.setActivated(true);

        }
    }

    /**
     * Hiding the labels marks every input empty, so all six must be entered again before Calculate
     * is activated. The indices and stored data keep their old values.
     */
    public void clearAllFields() {
        mFrequency.setText("");
        mDuration.setText("");
        mIntencity.setText("");
        mRealAge.setText("");
        mWaist.setText("");
        mHeartRate.setText("");
        mFrequency.setVisibility(View.GONE);
        mDuration.setVisibility(View.GONE);
        mIntencity.setVisibility(View.GONE);
        mRealAge.setVisibility(View.GONE);
        mWaist.setVisibility(View.GONE);
        mHeartRate.setVisibility(View.GONE);
        mCalculate.setActivated(false);
    }

    /**
     * Must be called before Calculate can be pressed, since calculating and saving both use this
     * user.
     */
    public void setUser(User user) {
        mUser = user;

    }

    public boolean isSeparate() {
        return mIsSeparate;
    }

    /**
     * Chooses where calculationActions goes after saving: true opens the results screen, false
     * switches the registration pager.
     */
    public void setSeparate(boolean isSeparate) {
        mIsSeparate = isSeparate;
    }

}
