/*
 * Builds a screen that overlays the current workout's stats, date, place and temperature on a live
 * camera preview or a picked gallery image, then saves and shares the composite. onCreate wires
 * the views and fixes the default stat selection, and onResume fills the overlay from the workout
 * and starts the preview. The place comes from the workout's first stored coordinate, or else from
 * a one-shot network location fix, and it also starts GetTemperatureTask. A camera capture or a
 * saved gallery composite sets mCurrentUri, which the share button sends along with the text from
 * getMessage. onPause stops the preview and location updates, and onDestroy releases the camera.
 */
package com.calralix.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tv2.sprottracker.R;
import com.calralix.app.SharedConstants;
import com.calralix.app.adapter.PictureDisplayedSettingsAdapter;
import com.calralix.app.managers.PictureSettingsManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.model.WorkoutLocation;
import com.calralix.app.utils.DateUtils;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.ImageUtils;
import com.calralix.app.utils.Logger;
import com.calralix.app.utils.OutputMediaFileUriGetter;
import com.calralix.app.utils.UserUtils;
import com.calralix.app.view.CameraView;
import com.calralix.app.view.TextViewWithAauxFontThin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeSportyPictureActivity extends SlidingPanelActivity {

	private LinearLayout mBtnGallery, mBtnCamera, mBtnDetails;

	private ImageView mGalleryView;
	private FrameLayout mCameraLayout;
	private FrameLayout mShareOrangeLayout;
	static public File mCurrentFile;
	private Uri mGalleryPicUri;
	/**
	 * Image the share button sends: set by a camera capture or by SavePhotoTask, whichever ran
	 * last.
	 */
	private Uri mCurrentUri;

	private ImageView mBtnCameraFlip;

	private Camera mCamera;
	private CameraView mCameraView;

	private int mCurrentCameraId = 0;
	/**
	 * Index of the first front-facing camera, or -1 when there is none, in which case the flip
	 * button is hidden.
	 */
	private int mFrontCameraId = -1;

	final static private int CAPTURE_PHOTO_ACTIVITY_REQUEST_CODE = 100;
	final static private int SELECT_PHOTO_ACTIVITY_REQUEST_CODE = 200;

	private LinearLayout mOverlayLayout;
	/**
	 * Cleared when the camera button dismisses a shown gallery image.
	 */
	private Bitmap mBmpOverlay;

	private Workout mWorkout;
	private List<WorkoutLocation> mWorkoutCoords;

	private LocationManager mLocationManager;

	private TextViewWithAauxFontThin mTvActivity, mTvDate, mTvTemp, mTvLocation;

	/**
	 * The Complete lists hold all five labels and values in TIME..SENSATION order, and
	 * mNames/mValues hold the subset picked by PictureSettingsManager that the adapter shows.
	 */
	private List<String> mValues, mValuesComplete, mNames, mNamesComplete;

	/**
	 * Positions into mNamesComplete and mValuesComplete, so onResume must add entries in exactly
	 * this order.
	 */
	private static int TIME = 0;
	private static int DISTANCE = 1;
	private static int SPEED = 2;
	private static int CALORIES = 3;
	private static int SENSATION = 4;

	private static int NUM_OPTIONS = 5;

	private static int THUMBNAIL_SIZE = 1200;

	/**
	 * Returns null when there is no workout or its id is 0, so the share intent then carries no
	 * text.
	 */
	public String getMessage() {
		String message = null;

		if (mWorkout != null && mWorkout.getId() != 0) {
			int durMins, durHours, durSecs;
			// Splits the duration into parts, e.g. 3725 s gives 5 seconds, 1 hour, and (3725 -
			// 3600) / 60 = 2 minutes, formatted as "1", "02", "05".
			durSecs = mWorkout.getDurationInSeconds() % 60;
			durHours = mWorkout.getDurationInSeconds() / 60 / 60;
			durMins = (mWorkout.getDurationInSeconds() - (durHours * 60 * 60))
					/ 60;

			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.trained_with_calralix,
					getUser().generateFullname(),
					String.format("%d", durHours),
					String.format("%02d", durMins),
					String.format("%02d", durSecs)));

			if (getResourceStorage().hasCoach()) {
				builder.append("\n");
				builder.append(getString(R.string.my_motivator,
						getResourceStorage().getCoach().getName()));
			}

			if (mWorkout.hasComments()) {
				builder.append("\n");
				builder.append(mWorkout.getComment());
			}

			builder.append("\n");
			builder.append(getString(R.string.click_here_for_map_and_details));
			builder.append(": ");
			builder.append(getString(R.string.url_view_workout,
					mWorkout.getId()));

			message = builder.toString();
		}

		return message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_takesportypicture);

		setTitle(R.string.menu_sporty_picture);

		mBtnGallery = (LinearLayout) findViewById(R.id.llGallery);
		mBtnCamera = (LinearLayout) findViewById(R.id.llCamera);
		mBtnDetails = (LinearLayout) findViewById(R.id.llDetails);
		mTvActivity = (TextViewWithAauxFontThin) findViewById(R.id.tvActivity);
		mTvDate = (TextViewWithAauxFontThin) findViewById(R.id.tvDate);
		mTvLocation = (TextViewWithAauxFontThin) findViewById(R.id.tvLocation);
		mTvTemp = (TextViewWithAauxFontThin) findViewById(R.id.tvTemperature);

		mLvDetails = (ListView) findViewById(R.id.lvDetails);
		mGalleryView = (ImageView) findViewById(R.id.ivGalleryView);
		mShareOrangeLayout = (FrameLayout) findViewById(R.id.orangeLayout);
		
		mOverlayLayout = (LinearLayout) findViewById(R.id.flOverlay);
		mCameraLayout = (FrameLayout) findViewById(R.id.flCameraLayout);
		// THUMBNAIL_SIZE is handed to the preview view, and the overlay layout is attached so
		// captures can combine the two.
		mCameraView = new CameraView(this, mCamera, THUMBNAIL_SIZE);
		mCameraLayout.addView(mCameraView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mCameraView.setOverlayLayout(mOverlayLayout);
		
		// mBtnCameraFlip is set in getRightMenu, so it must exist before this line runs.
		mFrontCameraId = findFrontFacingCamera();

		if (mFrontCameraId < 0) {
			mBtnCameraFlip.setVisibility(View.INVISIBLE);
		}

		// Default overlay shows time, distance, speed and calories; SENSATION is left out until
		// the settings screen changes the list.
		List<Integer> settingsList = new ArrayList<Integer>();

		settingsList.add(TIME);
		settingsList.add(DISTANCE);
		settingsList.add(SPEED);
		settingsList.add(CALORIES);

		PictureSettingsManager.setSettingsList(settingsList);

		mValues = new ArrayList<String>();
		mValuesComplete = new ArrayList<String>();
		mNames = new ArrayList<String>();
		mNamesComplete = new ArrayList<String>();

		// The adapter is given mValues and mNames themselves, so onResume refills those same lists
		// and then notifies it.
		mDispAdapter = new PictureDisplayedSettingsAdapter(this, mValues,
				mNames);

		mLvDetails.setAdapter(mDispAdapter);

		mLvDetails.setDivider(getResources().getDrawable(R.drawable.white_line));
		mLvDetails.setDividerHeight(1);
		mLvDetails.setClickable(false);

		// Each listener is also stored in a field so setListeners can reattach it later.
		mBtnGallery.setOnClickListener(mGalleryClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				startPhotoSelectionActivity();
			}

		});

		// The camera button has three states: dismiss a shown gallery image, capture from a
		// running preview, or restart a stopped preview.
		mBtnCamera.setOnClickListener(mCameraClickListener = new View.OnClickListener() {

			public void onClick(View v) {

				if (mGalleryView.getVisibility() == View.VISIBLE) {
					mGalleryView.setVisibility(View.GONE);
					mBmpOverlay = null;
					mShareOrangeLayout.setVisibility(View.INVISIBLE);
				} else {

					if (mCameraView.isInPreview()) {

						// Guards against starting a second capture while one is in progress; the
						// flag is set before takePicture is called.
						if (!mCameraView.getIsTakingPicture() ) {
							
							mCameraView.setIsTakingPicture(true);
							OutputMediaFileUriGetter outputMediaFileUriGetter = new OutputMediaFileUriGetter(
									SharedConstants.IMAGES.APP_FOLDER);
							mCurrentUri = outputMediaFileUriGetter.get(OutputMediaFileUriGetter.MEDIA_TYPE_IMAGE);
							
							// The overlay layout is rendered to a bitmap at click time, so the
							// capture uses the stats shown at that moment.
							mCameraView.setOverlayImage(ImageUtils.getBitmapFromLayout(mOverlayLayout));
							mCameraView.takePicture(mCurrentUri);
							
							mShareOrangeLayout
									.setVisibility(View.VISIBLE);	
						}
					} else {
						mCameraView.startPreview();

						mShareOrangeLayout.setVisibility(View.INVISIBLE);
					}
				}

			}

		});

		// The settings screen opens only when no capture is in progress; onResume then applies its
		// new selection.
		mBtnDetails.setOnClickListener(mDetailsClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				if (!mCameraView.getIsTakingPicture()) {
					Intent screen = new Intent(getApplicationContext(),
							SportyPictureSettingsActivity.class);
					startActivity(screen);
				}
			}

		});

		// Sends mCurrentUri as a PNG stream together with the workout message through the system
		// chooser.
		mShareOrangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareWorkoutIntent = new Intent(Intent.ACTION_SEND);
				shareWorkoutIntent.setType("image/png");
				shareWorkoutIntent.putExtra(Intent.EXTRA_STREAM,
						mCurrentUri);
				shareWorkoutIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
				startActivity(Intent.createChooser(shareWorkoutIntent,
						getString(R.string.share_workout)));
			}
		});
	}

	/**
	 * Returns the first camera reporting CAMERA_FACING_FRONT, or -1 if none does or there are no
	 * cameras.
	 */
	private int findFrontFacingCamera() {
		int cameraId = -1;

		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	// GALLERY
	private void startPhotoSelectionActivity() {
		Intent photoSelectionIntent = new Intent(Intent.ACTION_PICK);
		photoSelectionIntent.setType("image/*");
		startActivityForResult(photoSelectionIntent,
				SELECT_PHOTO_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Handles only a successful gallery pick; other request codes, cancellations and null data do
	 * nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		if (requestCode == SELECT_PHOTO_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			if (resultData != null) {
				Uri uri = resultData.getData();
				String photoPathString = UserUtils.getRealPathFromURI(uri, this);
				// Asks for a sampled decode bounded by 500 by 500 to keep memory low before any
				// rotation.
				Bitmap bmp = ImageUtils.decodeSampledBitmapFromPath(photoPathString, 500, 500);
				try {
					ExifInterface exif = new ExifInterface(Uri.fromFile(
							new File(photoPathString)).getPath());
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);

					int rotate = 0;
					// Only the three rotation tags change the bitmap; undefined, normal and
					// mirrored orientations leave it as decoded.
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotate = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotate = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotate = 270;
						break;
					}

					if (rotate != 0) {
						bmp = ImageUtils
								.rotate(bmp, rotate);
					}
				} catch (IOException e) {
					// If EXIF cannot be read, the error is logged and the unrotated bitmap is
					// still shown and saved.
					Logger.e(e);
				}

				mGalleryView.setVisibility(View.VISIBLE);
				mGalleryView.setImageBitmap(bmp);
				mShareOrangeLayout.setVisibility(View.VISIBLE);
				// Saving runs in the background and replaces mCurrentUri with the new file.
				new SavePhotoTask().execute();
			}
		}
	}

	/**
	 * readLine drops line terminators, so lines are joined with no separator; on a read error the
	 * text read so far is returned.
	 */
	private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			Logger.e(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}

	/**
	 * Fetches the current temperature in two requests: an auth key first, then the forecast for
	 * the given position.
	 */
	private class GetTemperatureTask extends
			AsyncTask<Location, Integer, String> {
		InputStream is, isk;
		ProgressDialog pb;

		@Override
		protected void onPreExecute() {
			pb = new ProgressDialog(TakeSportyPictureActivity.this);
			pb.setMessage(getString(R.string.loading_weather_information));
			pb.show();
		}

		@Override
		protected String doInBackground(Location... locations) {
			String temp = "";
			// Only the first Location passed to execute is used.
			double lat = locations[0].getLatitude();
			double lng = locations[0].getLongitude();

			String queryString;
			String keyQueryString = "http://webapi.stormgeo.com/api/v1/keygen/YOUR_CLIENT_ID";

			try {
				URL url = new URL(keyQueryString);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Each request waits up to 15 s to connect and 10 s per read.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				conn.connect();
				isk = conn.getInputStream();

				String data = getStringFromInputStream(isk);
				JSONObject jObj = new JSONObject(data);

				String key = jObj.getString("Key");

				// The key is URL-encoded because it is placed in the query string of the second
				// request.
				key = URLEncoder.encode(key, "utf-8");

				// Coordinates are appended through double-to-string, e.g. 59.91 becomes "59.91" in
				// the path.
				queryString = "http://webapi.stormgeo.com/api/v1/now-forecast/"
						+ lat + "/" + lng + "?auth=" + key;

				url = new URL(queryString);

				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				conn.connect();
				is = conn.getInputStream();
				data = getStringFromInputStream(is);

				jObj = new JSONObject(data);

				JSONArray jArr = jObj.getJSONArray("currentForecast");

				// The temperature is taken from the first element of "currentForecast".
				JSONObject forecast = jArr.getJSONObject(0);
				temp = forecast.getString("Temperature");

			} catch (Exception e) {
				// Any failure in either request or in JSON parsing is logged and leaves temp as
				// the empty string.
				Logger.e(e);
			}

			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread; an empty result shows just " °C".
			mTvTemp.setText(String.format("%s \u00b0C", result));
			pb.dismiss();
		}
	}

	// Save the picture
	class SavePhotoTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Renders the camera layout to a bitmap, stores it as a new image file and registers it
		 * with the media scanner, showing a progress dialog meanwhile.
		 */
		ProgressDialog pb;

		@Override
		protected void onPreExecute() {
			pb = new ProgressDialog(TakeSportyPictureActivity.this);
			pb.setMessage(getString(R.string.processing_the_image_and_saving));
			pb.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				
				OutputMediaFileUriGetter outputMediaFileUriGetter = new OutputMediaFileUriGetter(
						SharedConstants.IMAGES.APP_FOLDER);
				// A fresh URI is taken each time, so every save creates a new file and becomes the
				// shared image.
				mCurrentUri = outputMediaFileUriGetter.get(OutputMediaFileUriGetter.MEDIA_TYPE_IMAGE);

				Bitmap bmpToSave = ImageUtils.getBitmapFromLayout(mCameraLayout);
				
				ImageUtils.storeImage(TakeSportyPictureActivity.this, mCurrentUri,
						bmpToSave);

				// Scans the new file in the app's pictures folder so the gallery picks it up.
				MediaScannerConnection.scanFile(TakeSportyPictureActivity.this,
						new String[] { mCurrentUri.getPath() }, null, null);

			} catch (Throwable e) {
				// Throwable is caught, so out-of-memory errors while rendering are logged too.
				Logger.e(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void none) {
			super.onPostExecute(none);
			pb.dismiss();

			Toast.makeText(TakeSportyPictureActivity.this, R.string.image_saved, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * number indexes the sporty_feelings array directly, so it must lie within that array's
	 * bounds.
	 */
	public String getFeelingDescription(int number) {

		String[] feelings = getResources().getStringArray(R.array.sporty_feelings);

		return feelings[number];

	}

	/**
	 * Runs on each return to the screen, including after the settings screen, so stats and the
	 * stat selection are rebuilt every time.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mCameraView.startPreview();

		mWorkout = WorkoutManager.getCurrentWorkout();
		if (mWorkout != null) {

			mWorkoutCoords = mWorkout.getCoordData();

			// With stored coordinates, the place and temperature come from the first one;
			// otherwise a network fix is requested and the listener does the same work.
			if (!mWorkoutCoords.isEmpty()) {
				// get first coordinate
				WorkoutLocation firstCoord = mWorkoutCoords.get(0);

				// show location on view
				showLocation(firstCoord.getLatitude(),
						firstCoord.getLongitude());
				// A WorkoutLocation is passed as the Location argument, so the task reads its
				// latitude and longitude.
				new GetTemperatureTask().execute(firstCoord);
			} else {
				requestLocationFromNetwork();
			}

			mTvActivity.setText(mWorkout.getActivityType().getNameNor()
					.toUpperCase());

			// Same h:m:s split as getMessage, zero-padded: 3725 s gives 3725000 ms and "01:02:05".
			int millis = mWorkout.getDurationInSeconds() * 1000;
			Calendar cal = Calendar.getInstance();
			cal.setTime(mWorkout.getTime());

			String duration = String.format(
					"%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(millis),
					TimeUnit.MILLISECONDS.toMinutes(millis)
							- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
									.toHours(millis)),
					TimeUnit.MILLISECONDS.toSeconds(millis)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(millis)));

			// Builds day, abbreviated month name and year; Calendar.MONTH is zero-based and is
			// passed on as is.
			String date = new StringBuilder()
					.append(cal.get(Calendar.DAY_OF_MONTH)).append(" ")
					.append(DateUtils.getMonthNameAbbr(cal.get(Calendar.MONTH)))
					.append(" ").append(cal.get(Calendar.YEAR)).toString();

			mTvDate.setText(date);

			// Values follow the default locale, e.g. a distance of 12.345 km reads "12.3 km".
			mValuesComplete.clear();
			mValuesComplete.add(duration);
			mValuesComplete.add(String.format("%.1f km",
					mWorkout.getDistanceInKm()));
			mValuesComplete.add(String
					.format("%.1f km/t", mWorkout.getAvgSpeed()));
			mValuesComplete.add(String.format("%s kCal",
					mWorkout.getKiloCalories()));
			mValuesComplete.add(getFeelingDescription(mWorkout.getFeeling()));

			mNamesComplete.clear();
			mNamesComplete.add(getResources().getString(R.string.tid)
					.toUpperCase());
			mNamesComplete.add(getResources().getString(R.string.avstand)
					.toUpperCase());
			mNamesComplete.add(getResources()
					.getString(R.string.sniithastighet).toUpperCase());
			mNamesComplete.add(getResources().getString(R.string.kalorier)
					.toUpperCase());
			mNamesComplete.add(getResources().getString(R.string.folelse)
					.toUpperCase());

			// Each setting is an index into the complete lists, e.g. [0, 2] shows only time and
			// speed; each must be between 0 and 4.
			List<Integer> settingsList = PictureSettingsManager
					.getSettingsList();

			mNames.clear();
			mValues.clear();

			for (int i = 0; i < settingsList.size(); i++) {
				mNames.add(mNamesComplete.get(settingsList.get(i)));
				mValues.add(mValuesComplete.get(settingsList.get(i)));
			}

			mDispAdapter.notifyDataSetChanged();

		} else {
			// Without a workout, the overlay keeps whatever text and entries it already had.
			Toast.makeText(
					this,
					R.string.no_information_about_the_current_workout,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The camera is released before super.onDestroy so the device camera is freed when the screen
	 * goes away.
	 */
	@Override
	protected void onDestroy() {
		if (mCameraView.getCamera() != null) {
			mCameraView.getCamera().release();
		}
		super.onDestroy();
	}

	private ListView mLvDetails;

	private PictureDisplayedSettingsAdapter mDispAdapter;

	@Override
	public void onPause() {
		// Stop the camera preview while the activity is paused.
		mCameraView.stopPreview();
		// Stop the network location request too; onResume makes it again.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mNetworkLocationListener);
		}
		
		super.onPause();
	}

	/**
	 * Builds the side menu header holding the camera flip button, which onCreate hides when no
	 * front camera was found.
	 */
	@Override
	public View getRightMenu() {
		View v = getLayoutInflater().inflate(
				R.layout.partial_takesportypic_menu_header, null);
		mBtnCameraFlip = (ImageView) v.findViewById(R.id.ivCameraFlip);
		mBtnCameraFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				mShareOrangeLayout.setVisibility(View.INVISIBLE);

				// The current camera is stopped and released before the other id is chosen, so the
				// next camera can be opened.
				mCameraView.stopPreview();
				mCameraView.getCamera().release();
				mCameraView.setCamera(null);

				// Toggles between ids 0 and 1 only.
				if (mCameraView.getCurrentCameraId() == 0) {
					mCameraView.setCurrentCameraId(1);
				} else {
					mCameraView.setCurrentCameraId(0);
				}

				// Acquire the next camera and request Preview to reconfigure
				// parameters.
				mCameraView.surfaceCreated(mCameraView.getHolder());
				mCameraView.initPreview(mCameraView.getWidth(),
						mCameraView.getHeight());

				mCameraView.startPreview();

			}

		});

		return v;
	}

	/**
	 * Places the gallery image exactly over the camera view with the same size, so a picked image
	 * covers the preview area.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		mGalleryView.setX(mCameraView.getLeft());
		mGalleryView.setY(mCameraView.getTop());

		ViewGroup.LayoutParams params = mGalleryView.getLayoutParams();
		params.width = mCameraView.getWidth();
		params.height = mCameraView.getHeight();
		mGalleryView.setLayoutParams(params);
		mGalleryView.invalidate();
	}

	/**
	 * Reattaches the listeners stored in onCreate; before onCreate runs those fields are null.
	 */
	public void setListeners() {
		mBtnCamera.setOnClickListener(mCameraClickListener);
		mBtnGallery.setOnClickListener(mGalleryClickListener);
		mBtnDetails.setOnClickListener(mDetailsClickListener);
	}

	public View.OnClickListener mGalleryClickListener;
	public View.OnClickListener mCameraClickListener;
	public View.OnClickListener mDetailsClickListener;

	/**
	 * Reverse-geocodes on the calling thread and shows the first result's locality.
	 */
	private void showLocation(double lat, double lng) {

		Geocoder gcd = new Geocoder(this, Locale.getDefault());
		List<Address> addresses;
		try {
			// At most one address is requested.
			addresses = gcd.getFromLocation(lat, lng, 1);
			if (!addresses.isEmpty()) {
				String loc = addresses.get(0).getLocality();

				mTvLocation.setText(loc);
			} else {
				Toast.makeText(this, R.string.failed_to_find_the_locality, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (IOException e) {
			// On a geocoder I/O failure the error is logged, shown as a dialog and a toast, and
			// the location text is cleared.
			Logger.e(e);
			DialogUtil.exception(this, e);
			Toast.makeText(this, e.getMessage(),
					Toast.LENGTH_SHORT).show();
			mTvLocation.setText("");
		}
	}

	// In case we have no workout
	// coordinates we get network
	// location.
	
	private final LocationListener mNetworkLocationListener = new LocationListener() {

		// Acts on only the first fix: it unregisters itself before geocoding and starting the
		// temperature task.
		public void onLocationChanged(Location location) {
			mLocationManager.removeUpdates(mNetworkLocationListener);
			showLocation(location.getLatitude(), location.getLongitude());
			new GetTemperatureTask().execute(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}



		// Every status is ignored; only onLocationChanged has an effect.
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.AVAILABLE:
				break;
			case LocationProvider.OUT_OF_SERVICE:
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
			;
		}
	};

	/**
	 * Registers the one-shot listener for network-provider updates, at most every 1000 ms or 1 m.
	 */
	private void requestLocationFromNetwork() {
		Logger.v("Trying to get location info from network.");

		// Stored in the field so onPause can remove the listener; it stays null if this method
		// never ran.
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// When the network provider is disabled, nothing is requested and the location and
		// temperature stay unchanged.
		if (isNetworkEnabled) {
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 1,
					mNetworkLocationListener);
		}
	}

}
