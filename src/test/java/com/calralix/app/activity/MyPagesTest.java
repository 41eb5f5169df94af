/*
 * Covers my page and the personal data editor against the stub server. The first tests save
 * workouts, open MyPagesActivity and check its totals, the month list, the records and their reset
 * by a swipe, then the profile picture from the camera, from the gallery and its deletion; another
 * repeats the camera path across a recreated page and feeds a gallery item with no file. The last
 * enters year, weight and level through the calculator dialogs and checks them on the server and
 * in storage. Helpers write real JPEG files where the camera or gallery would and click items of
 * the latest dialog.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.app.data.UserInfo;
import com.calralix.app.model.User;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.testutil.AppTestBase;
import com.tv2.sprottracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

/**
 * Jobs 19 and 20: my page (month totals, distance per group, the month's list, records, profile
 * picture) and editing the personal data.
 */
public class MyPagesTest extends AppTestBase {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void pick(int item) {
        // Works on whatever dialog was shown last, so it must come right after the tap that opens
        // the menu.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /** A picture file where the camera or gallery would leave one. */
    private static File picture(Uri uri) throws Exception {
        // Takes the path straight from the URI, so it serves only file URIs; the parent folder is
        // made because it may not exist yet.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank 40 by 40 bitmap saved as JPEG at quality 90 gives a file that decodes as a real
        // image.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closing flushes the bytes before the page reads the file.
        out.close();
        return file;
    }

    @Test
    public void myPageShowsTheMonthAndItsListsAndTakesAPicture() throws Exception {
        logInNew("Kari");
        Date today = new Date();
        // Two workouts today: 1800 s + 3600 s = 5400 s shows as 01:30:00, 300 + 500 gives 800, and
        // types 1 and 3 appear as Løping with 5.0 and Sykling with 20.0.
        CalendarTest.saveWorkout(1, today, 1800, 5, 300);
        CalendarTest.saveWorkout(3, today, 3600, 20, 500);

        MyPagesActivity page = Robolectric.buildActivity(MyPagesActivity.class).setup().get();
        idle();
        assertTrue(shows(page, "Kari", "Berg", "Free member", "800", "01:30:00", "2 activities logged",
                "Løping", "5.0", "Sykling", "20.0"));

        page.findViewById(R.id.rlMyPagesActivities).performClick();
        Activity month = openNext();
        assertTrue(shows(month, "Løping", "Sykling", "5 km", "20 km", "300 kcal"));
        page.findViewById(R.id.btMyPagesPersonalRecords).performClick();
        Activity records = openNext();
        assertTrue(shows(records, "Løping", "5 km", "00:30:00", "Sykling", "20 km"));

        // swiping the run's record resets it: the next summary lists only the ride's
        ListView list = (ListView) records.findViewById(R.id.lvActivitiesList);
        // The first row is the run, as the next line checks, so the swipe resets that record.
        View row = list.getChildAt(0);
        assertEquals("Løping", ((TextView) row.findViewById(R.id.tvWorkoutMyPagesType)).getText().toString());
        // Down at x 300, move to 150, up at 20 over 100 ms: a leftward swipe across the row.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 20, 10, 0));
        idle();
        // A new page reads the records again, so the reset shows up.
        page = Robolectric.buildActivity(MyPagesActivity.class).setup().get();
        idle();
        page.findViewById(R.id.btMyPagesPersonalRecords).performClick();
        records = openNext();
        assertFalse(texts(records).contains("Løping"));
        assertTrue(shows(records, "Sykling", "20 km"));

        // a picture from the camera is uploaded and shown; then one from the gallery; then deleted
        page.findViewById(R.id.ivMyPagesAvatar).performClick();
        // Without a picture the menu has two entries; once one is set a third, delete, appears at
        // index 2.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        pick(0);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written where the camera intent asked, before a RESULT_OK with null data, so
        // the page must use its own chosen location.
        picture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // Read from the server, not from the page.
        String first = ApiQuery.User.getUser().getImageUrl();
        assertNotNull(first);
        assertNotNull(((ImageView) page.findViewById(R.id.ivMyPagesAvatar)).getDrawable());

        page.findViewById(R.id.ivMyPagesAvatar).performClick();
        pick(1);
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File chosen = picture(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.jpg")));
        // The gallery answers with the file's URI as the result data.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idle();
        assertNotEquals(first, ApiQuery.User.getUser().getImageUrl());

        page.findViewById(R.id.ivMyPagesAvatar).performClick();
        pick(2);
        assertTrue(texts(page).contains("Delete your profile picture?"));
        // Index 0 of the confirmation confirms the delete.
        pick(0);
        idle();
        // After deletion the image URL is the empty string, not null.
        assertEquals("", ApiQuery.User.getUser().getImageUrl());
        assertNull(((ImageView) page.findViewById(R.id.ivMyPagesAvatar)).getDrawable());
    }

    @Test
    public void cameraPictureShownOnAPageRecreatedMeanwhileAndGalleryItemWithoutAFileSkipped() throws Exception {
        logInNew("Siri");
        // The controller is kept so the lifecycle can be driven by hand below.
        ActivityController<MyPagesActivity> controller = Robolectric.buildActivity(MyPagesActivity.class).setup();
        controller.get().findViewById(R.id.ivMyPagesAvatar).performClick();
        pick(0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the system ends the page while the camera is in front, then makes it again for the result
        Bundle state = new Bundle();
        // Pause, stop, save state and destroy, as the system would; the new page is set up from
        // that saved bundle.
        controller.pause().stop().saveInstanceState(state).destroy();
        MyPagesActivity page = Robolectric.buildActivity(MyPagesActivity.class).setup(state).get();
        picture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result goes to the recreated page, not the one that started the camera, and carries
        // null data.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        String taken = ApiQuery.User.getUser().getImageUrl();
        assertNotEquals("", taken);
        assertNotNull(((ImageView) page.findViewById(R.id.ivMyPagesAvatar)).getDrawable());

        // a gallery item kept only by its provider, with no file here, leaves the picture as it is
        Uri cloud = Uri.parse("content://media/external/images/media/7");
        // A cursor for that URI answers with one row whose DATA column is null, so no file path
        // can be found.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{null}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(cloud, row);
        page.findViewById(R.id.ivMyPagesAvatar).performClick();
        pick(1);
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(cloud));
        idle();
        // The picture URL stays the one from the camera.
        assertEquals(taken, ApiQuery.User.getUser().getImageUrl());
    }

    @Test
    public void monthWithoutWorkoutsHasNoListToOpen() throws Exception {
        logInNew("Ola");
        MyPagesActivity page = Robolectric.buildActivity(MyPagesActivity.class).setup().get();
        idle();
        assertTrue(shows(page, "0 activities logged", "00:00:00"));
        // With no workouts the month row is disabled.
        assertFalse(page.findViewById(R.id.rlMyPagesActivities).isEnabled());
    }

    /**
     * Taps a row, fills the calculator dialog that opens and returns it, so the caller chooses
     * done or next.
     */
    private static Dialog enter(Activity screen, int row, String value) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDataCalculator)).setText(value);
        return dialog;
    }

    @Test
    public void personalDataIsCheckedAndKeptHereAndOnTheServer() throws Exception {
        logInNew("Kari");
        Activity screen = Robolectric.buildActivity(PersonalDataEditingActivity.class).setup().get();
        idle();
        // without a picture, tapping it offers the camera and the gallery
        screen.findViewById(R.id.ivPersonalProfileAva).performClick();
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        // 1700 is refused with a toast; the dialog is then closed by hand.
        enter(screen, R.id.llPersonalProfileYear, "1700").findViewById(R.id.btDataCalculatorDone).performClick();
        assertEquals("The year of birth is not valid", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        Dialog weight = enter(screen, R.id.llPersonalProfileWeight, "130");
        weight.findViewById(R.id.btDataCalculatorDone).performClick();
        assertEquals("The value must be 120 or less", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a refused value, so the entry can be corrected in place.
        assertTrue(weight.isShowing());
        ((EditText) weight.findViewById(R.id.etDataCalculator)).setText("72");
        weight.findViewById(R.id.btDataCalculatorDone).performClick();
        idle();
        assertFalse(weight.isShowing());
        // "next" checks the entry as "done" does: too large a weight, or too long a number, stays
        Dialog heavy = enter(screen, R.id.llPersonalProfileWeight, "130");
        heavy.findViewById(R.id.btDataCalculatorNext).performClick();
        assertTrue(heavy.isShowing());
        ((EditText) heavy.findViewById(R.id.etDataCalculator)).setText("99999999999");
        heavy.findViewById(R.id.btDataCalculatorNext).performClick();
        assertTrue(heavy.isShowing());
        heavy.dismiss();

        // "next" keeps the year and opens the weight, as the rows follow each other
        Dialog year = enter(screen, R.id.llPersonalProfileYear, "1990");
        year.findViewById(R.id.btDataCalculatorNext).performClick();
        idle();
        Dialog open = null;
        // Keeps the last dialog in the shown list that is still showing, which after "next" is the
        // weight dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            open = d.isShowing() ? d : open;
        }
        assertEquals("What is your weight?", ((TextView) open.findViewById(R.id.tvPersonalProfileTitle)).getText().toString());
        open.dismiss();

        screen.findViewById(R.id.llPersonalProfileClass).performClick();
        Dialog level = ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) level.findViewById(R.id.lvPersonalData);
        // Position 2 of the list is saved as workout level 3, shown as Enthusiast.
        list.performItemClick(null, 2, 2);
        idle();
        assertTrue(shows(screen, "72", "1990", "Enthusiast"));

        User onServer = ApiQuery.User.getUser();
        // A delta of 0.01 allows for the weight being a floating-point number.
        assertEquals(72, onServer.getDetails().getWeight(), 0.01);
        // Only the year was entered, so just the "1990-" prefix of the birth date is checked.
        assertTrue(onServer.getDetails().getBirthDate().startsWith("1990-"));
        assertEquals(3, onServer.getDetails().getWorkoutLevel());
        UserInfo.set(null); // what is stored on the phone
        assertEquals(72, UserInfo.get(screen).getDetails().getWeight(), 0.01);
        assertEquals(3, UserInfo.get(screen).getDetails().getWorkoutLevel());
    }
}
