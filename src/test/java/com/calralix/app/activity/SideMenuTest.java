package com.calralix.app.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.services.MainService;
import com.calralix.app.testutil.AppTestBase;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 9: the side menu of the workout screen opens each entry's screen, the premium ones only for
 * a paying user, and its last entry exits.
 */
public class SideMenuTest extends AppTestBase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Taps the entries above "Exit" in turn: the screen each opens (null: the menu just closes). */
    private List<String> opened() {
        WorkoutActivity screen = WorkoutTest.open();
        ListView menu = screen.findViewById(R.id.lvMenuLeftItems);
        List<String> screens = new ArrayList<String>();
        for (int position = 1; position <= 9; position++) {
            menu.performItemClick(null, position, 0);
            Intent next = shadowOf(mApp).getNextStartedActivity();
            screens.add(next == null ? null : next.getComponent().getShortClassName().replace("com.calralix.app.activity.", ""));
        }
        assertFalse(screen.isFinishing());
        return screens;
    }

    @Test
    public void entriesOpenTheirScreensPremiumOnesOnlyForPayingUsers() throws Exception {
        String email = logInNew("Kari");
        assertEquals(asList("MyPagesActivity", null, "SubscribePremiumWithMenuActivity", "CalendarActivity",
                "SubscribePremiumWithMenuActivity", "TakeSportyPictureActivity", "SubscribePremiumWithMenuActivity",
                "SettingsActivity", "HelpActivity"), opened());

        markPaying(email);
        LoginActivity.loginProcess(email, PASSWORD, mApp, true, new UpdateableResourceStorage(mApp));
        assertEquals(asList("MyPagesActivity", null, "AroundWorldContinentMapActivity", "CalendarActivity",
                "FriendsGroupsActivities", "TakeSportyPictureActivity", "CalculateAgeActivity",
                "SettingsActivity", "HelpActivity"), opened());
    }

    /** A finger put down at x from, moved to x to and lifted there; then the panel's animation runs. */
    private static void touch(View view, float from, float to) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, to, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void menuFollowsEdgeSwipesTapsAndTheMenuButton() throws Exception {
        logInNew("Ola");
        WorkoutActivity screen = WorkoutTest.open();
        View panel = screen.findViewById(R.id.rlRightMenu);
        View overlay = screen.findViewById(R.id.vOverlay);
        View button = screen.findViewById(R.id.ivMenuOpener);
        float open = panel.getWidth() * .7f;
        assertTrue(open > 0);

        // a swipe from the left edge opens the menu, the button closes it; a short tap at the edge then leaves it closed
        touch(overlay, 10, 200);
        assertEquals(open, panel.getX(), 1);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, panel.getX(), 0);
        touch(overlay, 10, 10);
        assertEquals(0, panel.getX(), 0);

        // two quick taps on the button, the second while the menu opens, open it; the next tap closes it
        button.performClick();
        for (int task = 0; panel.getX() == 0 && task < 10; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(panel.getX() > 0 && panel.getX() < open);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(open, panel.getX(), 1);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, panel.getX(), 0);
    }

    @Test
    public void exitStopsTrackingNotificationAndBelt() throws Exception {
        logInNew("Per");
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, MainService.class), service.onBind(null));
        WorkoutActivity screen = WorkoutTest.open();
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(service.isTracking());
        assertEquals(1, shadowOf(notifications).size());

        ((ListView) screen.findViewById(R.id.lvMenuLeftItems)).performItemClick(null, 10, 0);
        assertFalse(service.isTracking());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(BluetoothLeService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(mApp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }
}
