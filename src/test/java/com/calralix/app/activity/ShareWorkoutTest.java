/*
 * Tests sharing a recorded workout: posting it to Facebook through the SimpleFacebook wrapper, and
 * the sporty-picture screen, which lays workout values over a camera or gallery image and hands
 * the result on. Each test calls shareScreen, which logs in a new user, records a workout, saves
 * it through the API and writes the returned id back, so links checked later end in the current
 * workout's id. The picture screen reads WorkoutManager's current workout, and its list of values
 * is kept in PictureSettingsManager, which the details screen edits while the picture screen is
 * paused.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calralix.app.managers.PictureSettingsManager;
import com.calralix.app.managers.WorkoutManager;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.testutil.WorkoutTestBase;
import com.calralix.app.view.CameraView;
import com.facebook.Session;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.tv2.sprottracker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 15 and 16: a saved workout shared on Facebook, and the sporty picture with the workout laid
 * over it.
 */
public class ShareWorkoutTest extends WorkoutTestBase {

    /** A recorded workout saved to the server, then the share screen as the summary opens it. */
    private static Activity shareScreen() throws Exception {
        logInNew("Nora");
        // The base class's record makes the workout with the arguments 10 and false.
        Workout workout = record(10, false);
        workout.setComment("Up the hill");
        // The id from the server's saved copy is set on the recorded workout for the share links.
        workout.setId(ApiQuery.Workout.saveWorkoutAsJSON2(workout).getId());
        return Robolectric.buildActivity(ShareWorkoutActivity.class).setup().get();
    }

    @Test
    public void workoutPostedOnFacebookOnceSignedIn() throws Exception {
        Activity share = shareScreen();
        // With no test profile, login fails and an error dialog shows; it is dismissed before the
        // next attempt.
        Session.setTestProfile(null, null);
        share.findViewById(R.id.btPubFacebook).performClick();
        assertTrue(describe(share).contains("Failed to log in."));
        ShadowDialog.getLatestDialog().dismiss();

        // A profile with an id and a name lets login succeed, and the post uses that name.
        Session.setTestProfile(new JSONObject().put("id", "77").put("name", "Nora Berg"), null);
        share.findViewById(R.id.btPubFacebook).performClick();
        idle();
        assertTrue(describe(share).contains("Your results were posted on your news feed."));
        List<Feed> feeds = SimpleFacebook.getPublishedFeeds();
        // The newest published feed is the last one in the list.
        Bundle post = feeds.get(feeds.size() - 1).getBundle();
        // The message holds the user's name, the duration as h:mm:ss, the app name, and the
        // workout comment on a second line.
        assertEquals("Nora Berg trained for 0:09:00 with Calralix\nUp the hill", post.getString("message"));
        assertEquals("http://localhost:8080/workout/" + WorkoutManager.getCurrentWorkout().getId(), post.getString("link"));

        // the system made the screen again while Facebook's screen was in front: its result comes before onResume
        int posted = feeds.size();
        // Creating with a non-null Bundle has the screen built as if the system had restored it.
        ActivityController<ShareWorkoutActivity> again = Robolectric.buildActivity(ShareWorkoutActivity.class).create(new Bundle()).start();
        // The result is delivered after start and before resume, with the request code and
        // RESULT_OK as given.
        again.get().onActivityResult(64206, Activity.RESULT_OK, new Intent());
        again.resume().visible();
        again.get().findViewById(R.id.btPubFacebook).performClick();
        idle();
        assertEquals(posted + 1, SimpleFacebook.getPublishedFeeds().size());
    }

    @Test
    public void sportyPictureFromTheCameraOrTheGalleryWithTheWorkoutOverIt() throws Exception {
        // A camera info with default fields is registered as camera 0 before the screen exists, so
        // the camera view has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        Activity share = shareScreen();
        share.findViewById(R.id.btTakeSportyPicture).performClick();
        Activity picture = openNext();
        describe(picture);
        // The overlay shows the labels and the values of the recorded workout.
        assertTrue(texts(picture).containsAll(Arrays.asList("LØPING", " °C", "TIME", "00:09:00", "DISTANCE", "2.3 km", "CALORIES", "1 kCal")));

        // the camera: its surface comes up, the preview starts, and the picture is saved with the overlay
        CameraView camera = (CameraView) ((ViewGroup) picture.findViewById(R.id.flCameraLayout)).getChildAt(0);
        // Robolectric makes no surface itself, so each registered holder callback gets created and
        // then changed at the view's size, which starts the preview.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(camera)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(camera.getHolder());
            callback.surfaceChanged(camera.getHolder(), 0, camera.getWidth(), camera.getHeight());
        }
        // no geocoder or weather service answers here: the picture goes on without place and temperature
        assertTrue(ShadowToast.showedToast("Failed to find the place."));
        // Tapping Camera shows the orange layout.
        picture.findViewById(R.id.llCamera).performClick();
        assertEquals(View.VISIBLE, picture.findViewById(R.id.orangeLayout).getVisibility());
        picture.findViewById(R.id.orangeLayout).performClick();
        // Tapping the orange layout takes the picture, and the started activity carries the send
        // intent as its EXTRA_INTENT.
        Intent send = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Click here for the map and details: http://localhost:8080/workout/"
                + WorkoutManager.getCurrentWorkout().getId()));
        File taken = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The stream URI points at a file that decodes into a bitmap with a positive width.
        assertTrue(BitmapFactory.decodeFile(taken.getPath()).getWidth() > 0);
        // The camera file is deleted, so the folder count at the end sees only the gallery
        // picture.
        assertTrue(taken.delete());

        // the gallery: the picked photo is shown under the overlay and the whole is saved
        picture.findViewById(R.id.llGallery).performClick();
        // The pick intent is kept so the result can be delivered for it.
        Intent pick = shadowOf(picture).getNextStartedActivity();
        File photo = new File(picture.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A 40 by 30 JPEG is written to the cache so the result points at a real file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertEquals(View.VISIBLE, picture.findViewById(R.id.ivGalleryView).getVisibility());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // Only one file is left in the folder the camera picture was saved to: the saved gallery
        // picture.
        assertEquals(1, taken.getParentFile().listFiles().length);
    }

    @Test
    public void atMostFourValuesOnThePictureAndNoWorkoutIsTold() throws Exception {
        shareScreen();
        Workout done = WorkoutManager.getCurrentWorkout();
        // With no current workout, the picture screen shows a toast instead of values.
        WorkoutManager.setCurrentWorkout(null);
        Robolectric.buildActivity(TakeSportyPictureActivity.class).setup();
        assertTrue(ShadowToast.showedToast("There is no information about the current workout."));

        WorkoutManager.setCurrentWorkout(done);
        ActivityController<TakeSportyPictureActivity> picture = Robolectric.buildActivity(TakeSportyPictureActivity.class).setup();
        picture.get().findViewById(R.id.llDetails).performClick();
        // The picture screen is paused, as it would be behind the details screen.
        picture.pause();
        Activity settings = openNext();
        ListView values = (ListView) settings.findViewById(R.id.lvDetails);
        // Each click toggles a value; a click that would select a fifth is refused with a toast,
        // and after the three clicks the list is 0, 1, 2 and 4.
        for (int position : new int[] {4, 3, 4}) {
            values.performItemClick(values.getAdapter().getView(position, null, values), position, position);
        }
        assertTrue(ShadowToast.showedToast("Select no more than 4 options"));
        assertEquals(Arrays.asList(0, 1, 2, 4), PictureSettingsManager.getSettingsList());
        // Close finishes the details screen.
        settings.findViewById(R.id.btClose).performClick();
        assertTrue(settings.isFinishing());
        // On resume the picture screen reads the list again, so FEELING shows and CALORIES no
        // longer does.
        picture.resume();
        idle();
        List<String> shown = texts(picture.get());
        assertTrue(shown.containsAll(Arrays.asList("FEELING", "Bad")));
        assertFalse(shown.contains("CALORIES"));
    }
}
