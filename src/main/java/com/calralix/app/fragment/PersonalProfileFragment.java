/*
 * Shows the user's personal profile (name, birth year, weight, max pulse, fitness age, training
 * class and avatar) and lets each value be edited. Tapping a row opens a full-screen dialog for
 * that field. Done validates the entry, writes it to the row's text view, copies it into the
 * User's details, persists it through UserUtils.saveUserData and refreshes the rows. Prev and Next
 * step through the dialogs in index order by re-dispatching through onClick. Data comes from the
 * User given to setUser; with none set, only the default pulse is shown.
 */
package com.calralix.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv2.sprottracker.R;
import com.calralix.app.SharedConstants;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.model.User;
import com.calralix.app.utils.Logger;
import com.calralix.app.utils.OutputMediaFileUriGetter;
import com.calralix.app.utils.UserUtils;
import com.calralix.app.view.GeneralEditText;
import com.calralix.app.view.TextViewWithAauxFontThin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import roboguice.inject.InjectView;

public class PersonalProfileFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Request codes let onActivityResult tell a gallery pick apart from a camera capture.
	 */
	private static final int SELECT_PHOTO_ACTIVITY_REQUEST_CODE = 200;
	private static final int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * Set just before the camera is launched and read back when the capture returns RESULT_OK,
	 * because the photo is written to this URI rather than returned in the result intent.
	 */
	private Uri mImagePathUri;
	public static final String PHOTO_PATH = "photoPath";
	/**
	 * Dialog indices are consecutive because Prev and Next open currentDialog minus or plus one;
	 * the first (name) has no Prev and the last (class) has no Next.
	 */
	private static final int DIALOG_NAME = 0;
	private static final int DIALOG_BORN = 1;
	private static final int DIALOG_WEIGHT = 2;
	private static final int DIALOG_PULS = 3;
	private static final int DIALOG_REAL_AGE = 4;
	private static final int DIALOG_CLASS = 5;

	/**
	 * Shown in the pulse row only when no user has been set.
	 */
	private static int DEFAULT_PULSE = 70;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	@InjectView(R.id.ivPersonalProfileAva)
	ImageView mAvatar;

	@InjectView(R.id.tvPersonalProfileName)
	TextViewWithAauxFontThin mName;

	@InjectView(R.id.tvPersonalProfileBirthYear)
	TextViewWithAauxFontThin mYear;

	@InjectView(R.id.tvPersonalProfileWeight)
	TextViewWithAauxFontThin mWeight;

	@InjectView(R.id.tvPersonalProfilePuls)
	TextViewWithAauxFontThin mPuls;

	@InjectView(R.id.tvPersonalProfileAge)
	TextViewWithAauxFontThin mFitnessAge;

	@InjectView(R.id.tvPersonalProfileKlass)
	TextViewWithAauxFontThin mClass;

	@InjectView(R.id.llPersonalProfileYear)
	LinearLayout mYearRow;

	@InjectView(R.id.llPersonalProfileWeight)
	LinearLayout mWeightRow;

	@InjectView(R.id.llPersonalProfilePuls)
	LinearLayout mPulsRow;

	@InjectView(R.id.llPersonalProfileFitnesAge)
	LinearLayout mRealAgeRow;

	@InjectView(R.id.llPersonalProfileClass)
	LinearLayout mClassRow;

	/**
	 * Loaded in onActivityCreated; entry i stands for workout level i + 1.
	 */
	private String[] mSportyTypes;
	/**
	 * Receives the computed age whenever a birth year is saved.
	 */
	private UpdateableResourceStorage mStorage;
	private User mUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_profile, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mStorage = new UpdateableResourceStorage(getActivity());
		mAvatar.setOnClickListener(this);
		mName.setOnClickListener(this);
		mYearRow.setOnClickListener(this);
		mWeightRow.setOnClickListener(this);
		mPulsRow.setOnClickListener(this);
		mRealAgeRow.setOnClickListener(this);
		mClassRow.setOnClickListener(this);
		mSportyTypes = getResources().getStringArray(R.array.sporty_types);
		// True only here, so the avatar is fetched from the server once; onResume and later
		// refreshes pass false.
		setUpPersonalData(true);
	}

	@Override
	public void onClick(View v) {

		// Each clickable view maps to one dialog index; showRequiredDialog reuses this switch to
		// open a dialog by index.
		switch (v.getId()) {
		case R.id.ivPersonalProfileAva:
			showChooseMethodDialog();
			break;
		case R.id.tvPersonalProfileName:
			showDialog("Name", R.id.tvPersonalProfileName, DIALOG_NAME);
			break;
		case R.id.llPersonalProfileYear:
			showDialog(getString(R.string.nar_ble_du_fodt),
					R.id.tvPersonalProfileBirthYear, DIALOG_BORN);
			break;
		case R.id.llPersonalProfileWeight:
			showDialog(getString(R.string.hva_er_din_vekt),
					R.id.tvPersonalProfileWeight, DIALOG_WEIGHT);
			break;
		case R.id.llPersonalProfilePuls:
			showDialog(getString(R.string.hva_er_din_makspuls_q),
					R.id.tvPersonalProfilePuls, DIALOG_PULS);
			break;
		case R.id.llPersonalProfileFitnesAge:
			showDialog(getString(R.string.fysisk_alder),
					R.id.tvPersonalProfileAge, DIALOG_REAL_AGE);
			break;
		case R.id.llPersonalProfileClass:
			showDialog(getString(R.string.din_trenings_q),
					R.id.tvPersonalProfileKlass, DIALOG_CLASS);
			break;
		default:
			break;
		}
	}

	private void startPhotoSelectionActivity() {

		Intent photoSelectionIntent = new Intent(Intent.ACTION_PICK);
		photoSelectionIntent.setType("image/*");
		startActivityForResult(photoSelectionIntent,
				SELECT_PHOTO_ACTIVITY_REQUEST_CODE);
	}

	private void startPhotoCapturingActivity() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// The target URI is created before launch so that the result handler knows where the
		// camera wrote the image.
		mImagePathUri = new OutputMediaFileUriGetter(
				SharedConstants.IMAGES.APP_FOLDER)
				.get(1);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImagePathUri);

		startActivityForResult(cameraIntent,
				CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				setUpAvatar(mImagePathUri);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Logger.i("Capture image activity canceled");
			}
		}
		if (requestCode == SELECT_PHOTO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Logger.i("Select image activity return successfully");
				// The gallery returns a content URI, which is resolved to a file path and turned
				// back into a file URI for display.
				String photoPathString = UserUtils.getRealPathFromURI(
						data.getData(), getActivity());
				setUpAvatar(Uri
						.fromFile(new File(photoPathString)));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Logger.i("Select image activity canceled");
			}

		}
	}

	private void setUpAvatar(
			Uri photoPath) {
		UserUtils.setUpImage(photoPath, mAvatar, getActivity());
	}

	public void showChooseMethodDialog() {

		final CharSequence[] options;

		// The delete option is offered only when the user has a non-empty image URL; without it
		// the list has two entries, so which can only be 0 or 1 and case 2 is never reached.
		if (!mUser.getImageUrl().equals(""))
			options = new CharSequence[] { getString(R.string.camera),
					getString(R.string.photo_gallery),
					getString(R.string.delete_image) };
		else
			options = new CharSequence[] { getString(R.string.camera),
					getString(R.string.photo_gallery) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.pick_method));
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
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

				default:
					break;
				}
			}
		});
		builder.show();
	}

	public void showDeleteImageWarning() {

		final CharSequence[] options = { getString(R.string.yes),
				getString(R.string.no) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.sure_delete_profile_image));
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the "yes" entry; picking "no" just closes the list.
				if (which == 0) {
					UserUtils.deletePersonalImage(mAvatar, mUser);
				}
			}
		});
		builder.show();
	}

	public void showDialog(String titleText, final int idField,
			final int currentDialog) {

		// A full-screen theme is used, and the title bar is removed so that only the layout's own
		// title shows.
		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_personal_data);
		TextView title = (TextView) dialog
				.findViewById(R.id.tvPersonalProfileTitle);
		title.setText(titleText);

		final GeneralEditText edit = (GeneralEditText) dialog
				.findViewById(R.id.etDataCalculator);

		//closed software keyboard at the beginning.
		InputMethodManager imm1 = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(edit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		// Only the name and birth-year fields set an input type here; the other fields keep the
		// layout's default.
		if (idField == R.id.tvPersonalProfileName)
			edit.setInputType(InputType.TYPE_CLASS_TEXT);

		if (idField == R.id.tvPersonalProfileBirthYear)
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The pulse dialog also shows an explanatory note, formatted into the centring HTML
		// template and rendered in a WebView.
		if (idField == R.id.tvPersonalProfilePuls) {
			WebView text = (WebView) dialog.findViewById(R.id.wvPulsText);
			String textS = String.format(getString(R.string.center),
					getString(R.string.dette_er_kalkulert));
			text.loadData(textS, "text/html", "utf-8");
			text.setVisibility(View.VISIBLE);

		}
		final Button done = (Button) dialog
				.findViewById(R.id.btDataCalculatorDone);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failed validation, validateData has already shown a toast, and the dialog
				// stays open for correction.
				if (validateData(idField, edit)) {
					setDataToTextField(edit, idField, currentDialog);
					dialog.dismiss();
				}
			}
		});

		// The class field uses a list instead of text entry, so the edit box and Done are hidden
		// and a tap saves and closes at once.
		if (idField == R.id.tvPersonalProfileKlass) {

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			edit.setVisibility(View.GONE);
			done.setVisibility(View.GONE);

			ListView list = (ListView) dialog.findViewById(R.id.lvPersonalData);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.partial_personal_profile_class,
					mSportyTypes);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// idField is the class row's text view, looked up in the fragment's layout
					// rather than in the dialog.
					TextView requiredText = (TextView) getView().findViewById(
							idField);
					requiredText.setText(mSportyTypes[position]);
					// workout levels start at 1
					mUser.getDetails().setWorkoutLevel(position + 1);
					UserUtils.saveUserData(mUser.getDetails(), getActivity(),
							mUser);
					dialog.dismiss();
				}
			});
			list.setVisibility(View.VISIBLE);
		}

		Button prev = (Button) dialog.findViewById(R.id.btDataCalculatorPrev);
		if (currentDialog == PersonalProfileFragment.DIALOG_NAME)
			prev.setVisibility(View.GONE);
		else {
			prev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The next dialog is opened before saving. An empty entry just moves on; any
					// other is checked as Done checks it, and stays open when it fails.
					if (edit.getText().toString().equals("")
							|| validateData(idField, edit)) {
						showRequiredDialog(currentDialog - 1);
						setDataToTextField(edit, idField, currentDialog);
						dialog.dismiss();
					}
				}
			});
		}

		Button next = (Button) dialog.findViewById(R.id.btDataCalculatorNext);
		if (currentDialog == PersonalProfileFragment.DIALOG_CLASS)
			next.setVisibility(View.GONE);
		else {
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// For example, Next in the weight dialog (2) opens the pulse dialog (3) and
					// then saves the weight.
					if (edit.getText().toString().equals("")
							|| validateData(idField, edit)) {
						showRequiredDialog(currentDialog + 1);
						setDataToTextField(edit, idField, currentDialog);
						dialog.dismiss();
					}
				}
			});
		}
		dialog.show();
	}

	/**
	 * Rebuilds every row from mUser; the argument decides whether the avatar is also downloaded,
	 * and it is false on refreshes after edits and on resume.
	 */
	public void setUpPersonalData(boolean getImageFromServer) {

		if (mUser != null) {

			String name = mUser.getFirstName();
			String secondName = mUser.getLastName();

			// The name is shown only when both parts exist and neither is the literal text "null";
			// otherwise the row keeps its current text.
			if (name != null && secondName != null && !name.equals("null")
					&& !secondName.equals("null")) {
				mName.setText(mUser.generateFullname());
			}

			// Weight is rounded to the nearest whole number, so 72.6 shows as 73.
			mWeight.setText(String
					.valueOf(Math.round(mUser.getDetails().getWeight())));

			// The birth date is stored as yyyy-MM-dd and only its year is shown, so "1985-04-12"
			// shows 1985. A parse error is logged and the year row is left as it was.
			if (mUser.getDetails().getBirthDate() != null) {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Calendar cal = Calendar.getInstance();
					cal.setTime(format.parse(mUser.getDetails().getBirthDate()));

					int birthYear = cal.get(Calendar.YEAR);
					mYear.setText(String.valueOf(birthYear));
				} catch (Exception e) {
					Logger.e(e);
				}
			}

			// When the default flag is set, the shown value is calculated instead of the stored
			// max heart rate.
			mPuls.setText(String.valueOf(mUser.getDetails()
					.isDefaultMaxHeartRate() ? mUser.getDetails()
					.calculateMaxHeartRate() : mUser.getDetails()
					.getMaxHeartRate()));

			// Levels 1 to 3 map to array indices 0 to 2, so level 2 shows mSportyTypes[1]. Any
			// other level leaves the row unchanged.
			if (mUser.getDetails().getWorkoutLevel() >= 1
					&& mUser.getDetails().getWorkoutLevel() <= 3)
				mClass.setText(mSportyTypes[mUser.getDetails()
						.getWorkoutLevel() - 1]);

			// Values from 20 to 75 inclusive are shown as a year count, truncated by the int cast
			// (42.9 shows 42). 19 shows the under-20 text and 76 shows the over-75 text.
			if (mUser.getDetails().getFitnessAge() < 20) {
				mFitnessAge.setText(getString(R.string.under_20_years));
			} else if (mUser.getDetails().getFitnessAge() > 75) {
				mFitnessAge.setText(getString(R.string.over_75));
			} else {
				mFitnessAge.setText(getString(R.string.count_year,
						(int) mUser.getDetails().getFitnessAge()));
			}

			if (getImageFromServer && mUser.hasImage()) {
				mImageLoader.displayImage(SharedConstants.IMAGES.IMAGE_PATH
						+ mUser.getImageUrl(), mAvatar);
			}
		} else {
			mPuls.setText(String.valueOf(DEFAULT_PULSE));
		}
	}

	/**
	 * The index maps back to the view whose click opens that dialog.
	 */
	public void showRequiredDialog(int dialog) {

		// Indices outside 0 to 5 match no branch, so nothing opens.
		if (dialog == PersonalProfileFragment.DIALOG_NAME)
			onClick(mName);
		if (dialog == PersonalProfileFragment.DIALOG_BORN)
			onClick(mYearRow);
		if (dialog == PersonalProfileFragment.DIALOG_WEIGHT)
			onClick(mWeightRow);
		if (dialog == PersonalProfileFragment.DIALOG_PULS)
			onClick(mPulsRow);
		if (dialog == PersonalProfileFragment.DIALOG_REAL_AGE)
			onClick(mRealAgeRow);
		if (dialog == PersonalProfileFragment.DIALOG_CLASS)
			onClick(mClassRow);
	}

	/**
	 * An empty entry is ignored. All fields except name are parsed as int; callers pass only
	 * entries that validateData accepted.
	 */
	public void setDataToTextField(GeneralEditText edit, int idField,
			int currentDialog) {

		if (!edit.getText().toString().equals("")) {
			TextView requiredText = (TextView) getView().findViewById(idField);
			requiredText.setText(edit.getText().toString());
			// The name goes to the String overload of saveDetails and every other field goes to
			// the int overload.
			if (idField != R.id.tvPersonalProfileName)
				saveDetails(currentDialog, Integer.parseInt(edit.getText()
						.toString()));
			else
				saveDetails(currentDialog, edit.getText().toString());
			// The details are persisted before the rows are rebuilt, which also updates derived
			// text such as a calculated pulse.
			UserUtils.saveUserData(mUser.getDetails(), getActivity(), mUser);
			setUpPersonalData(false);

		}
	}

	/**
	 * Applies a numeric entry to the user's details by dialog index. The name and class indices
	 * fall through to default and change nothing.
	 */
	public void saveDetails(int tag, int data) {
		switch (tag) {
		// The month and day of the stored birth date are kept and only the year is replaced: with
		// "1985-04-12" stored and 1990 entered, the result is "1990-04-12". If parsing fails, cal
		// keeps today's date, so the stored date becomes today's month and day in the entered
		// year.
		case PersonalProfileFragment.DIALOG_BORN:
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(format.parse(mUser.getDetails().getBirthDate()));
			} catch (Exception ex) {
				Logger.e(ex);
			}
			cal.set(Calendar.YEAR, data);
			mUser.getDetails().setBirthDate(format.format(cal.getTime()));
			Calendar now = Calendar.getInstance();
			// The age is the current year minus the entered year, so 1990 gives 36 in 2026,
			// whatever the month.
			mStorage.saveAge(now.get(Calendar.YEAR) - data);
			break;
		case PersonalProfileFragment.DIALOG_WEIGHT:
			mUser.getDetails().setWeight(data);
			break;
		case PersonalProfileFragment.DIALOG_PULS:
			mUser.getDetails().setMaxHeartRate(data);
			break;
		case PersonalProfileFragment.DIALOG_REAL_AGE:
			mUser.getDetails().setFitnessAge(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the name index is handled, and the whole entry becomes the first name; the last name is
	 * left as it was.
	 */
	public void saveDetails(int tag, String data) {
		switch (tag) {
		case PersonalProfileFragment.DIALOG_NAME:
			mUser.setFirstName(data);
			break;
		default:
			break;
		}
	}

	public void setUser(User user) {
		mUser = user;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-fills the rows each time the fragment returns to the foreground, without reloading
		// the avatar.
		setUpPersonalData(false);
	}

	/**
	 * Returns false for empty input and for unknown tags. The lower bound applies only to year,
	 * and only upper bounds apply to weight and pulse, so 0 passes for those. A number entry that
	 * is not one to nine digits fails with the field's message.
	 */
	private boolean validateData(int tag, TextView edit) {
		boolean status = false;

		// zavrie klavesnicu
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every validation attempt, whether or not the entry passes.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

		if (!edit.getText().toString().equals("")) {
			// Nine digits at most always fit an int, so parseInt below cannot throw.
			boolean fits = edit.getText().toString().matches("\\d{1,9}");
			switch (tag) {
			case R.id.tvPersonalProfileName:
				status = true;
				break;
			case R.id.tvPersonalProfileBirthYear:
				// "1985" passes, while "1700" or "19a5" fail and show the birth-year toast.
				if (fits && Integer.parseInt(edit.getText().toString()) >= 1753) {
					status = true;
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.birthyear_wrong_value),
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.tvPersonalProfileWeight:
				// "121" fails with the 120 limit message, and "80" passes.
				if (fits && Integer.parseInt(edit.getText().toString()) <= 120) {
					status = true;
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.less_120), Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.tvPersonalProfilePuls:
				Logger.i("Trext " + edit.getText().toString());
				if (fits && Integer.parseInt(edit.getText().toString()) <= 220) {
					status = true;
				} else {
					Toast.makeText(getActivity(), getString(R.string.less_220),
							Toast.LENGTH_LONG).show();
				}
				break;
			// Fitness age accepts any one-to-nine-digit number and shows no toast when it fails.
			case R.id.tvPersonalProfileAge:
				status = fits;
				break;
			case R.id.tvPersonalProfileKlass:
				status = true;
				break;
			default:
				break;
			}
		}
		return status;
	}

}
