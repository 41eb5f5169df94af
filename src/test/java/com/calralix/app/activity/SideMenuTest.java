/*
 * Drives the workout screen's side menu by clicking list positions and reading which activity
 * Robolectric records as started after each click. The opened helper opens a fresh workout screen,
 * clicks positions 1 to 9 and turns each started intent into a short class name. One test compares
 * those names before and after the user is marked paying and logged in again. The other binds a
 * real MainService instance so the exit entry can be seen stopping tracking, clearing the
 * notification, stopping the belt service and going home.
 */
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
import android.widget.ListView;

import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.services.MainService;
import com.calralix.app.testutil.AppTestBase;
import com.tv2.sporty.app.blesensor.BluetoothLeService;
import com.tv2.sprottracker.R;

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

    /**
     * The shadow of this application holds the queue of started activities and services; each
     * getNextStartedActivity call pops one entry from it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Taps the entries above "Exit" in turn: the screen each opens (null: the menu just closes). */
    private List<String> opened() {
        // A new workout screen is opened on every call, so the two runs in the premium test never
        // share a screen.
        WorkoutActivity screen = WorkoutTest.open();
        ListView menu = screen.findViewById(R.id.lvMenuLeftItems);
        List<String> screens = new ArrayList<String>();
        // Starts at 1, so position 0 is never tapped; 1 to 9 inclusive gives the nine entries the
        // expected lists hold, and position 10 is left for the exit test.
        for (int position = 1; position <= 9; position++) {
            // A null view and id 0 are enough because the click reaches the list's item-click
            // listener by position alone.
            menu.performItemClick(null, position, 0);
            Intent next = shadowOf(mApp).getNextStartedActivity();
            // An entry that started nothing is stored as null; otherwise the package prefix is
            // stripped so names compare as bare class names.
            screens.add(next == null ? null : next.getComponent().getShortClassName().replace("com.calralix.app.activity.", ""));
        }
        // None of the nine entries may finish the workout screen.
        assertFalse(screen.isFinishing());
        return screens;
    }

    @Test
    public void entriesOpenTheirScreensPremiumOnesOnlyForPayingUsers() throws Exception {
        // The address returned for the new, non-paying user is reused below to mark the account
        // paying and to log in again.
        String email = logInNew("Kari");
        // Unpaid: positions 3, 5 and 7 all lead to the subscribe screen, and position 2 starts
        // nothing.
        assertEquals(asList("MyPagesActivity", null, "SubscribePremiumWithMenuActivity", "CalendarActivity",
                "SubscribePremiumWithMenuActivity", "TakeSportyPictureActivity", "SubscribePremiumWithMenuActivity",
                "SettingsActivity", "HelpActivity"), opened());

        // The account is marked paying, then the login process runs again for it so the app picks
        // up the change before the menu is opened anew.
        markPaying(email);
        LoginActivity.loginProcess(email, PASSWORD, mApp, true, new UpdateableResourceStorage(mApp));
        // Paid: positions 3, 5 and 7 now open their own screens; every other position gives the
        // same result as before.
        assertEquals(asList("MyPagesActivity", null, "AroundWorldContinentMapActivity", "CalendarActivity",
                "FriendsGroupsActivities", "TakeSportyPictureActivity", "CalculateAgeActivity",
                "SettingsActivity", "HelpActivity"), opened());
    }

    @Test
    public void exitStopsTrackingNotificationAndBelt() throws Exception {
        logInNew("Per");
        // The created service is registered for bindService by component name, so the screen binds
        // to this very instance and its tracking state can be queried directly.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, MainService.class), service.onBind(null));
        WorkoutActivity screen = WorkoutTest.open();
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the screen alone has started tracking and posted exactly one notification.
        assertTrue(service.isTracking());
        assertEquals(1, shadowOf(notifications).size());

        ((ListView) screen.findViewById(R.id.lvMenuLeftItems)).performItemClick(null, 10, 0);
        // After a tap on position 10, the exit entry, tracking has stopped and the notification is
        // gone.
        assertFalse(service.isTracking());
        assertEquals(0, shadowOf(notifications).size());
        // The next stop request in the queue is for the belt's BluetoothLeService.
        assertEquals(BluetoothLeService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        // Exit starts an intent with the home category and finishes the workout screen.
        assertTrue(shadowOf(mApp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }
}
