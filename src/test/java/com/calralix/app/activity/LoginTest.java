/*
 * Checks that a wrong password keeps the user on the login screen with a message, and that the
 * right one with remember me ticked opens the workout screen, stores the user and the activity
 * types, and lets a later start skip the login. logIn fills the two fields and taps the button;
 * nextScreen reads the next started activity. The error dialog is dismissed before the second
 * attempt so it does not sit over the screen.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calralix.app.data.UserInfo;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.network.Api;
import com.calralix.app.testutil.AppTestBase;
import com.tv2.sprottracker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: logging in with email and password on the login screen against the stub server.
 */
public class LoginTest extends AppTestBase {

    /**
     * idle() lets the request and its callbacks finish before the caller asserts.
     */
    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText(email);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
        login.findViewById(R.id.btLoginActDo).performClick();
        idle();
    }

    /**
     * Each call takes the next queued intent off the shadow application, returning null when none
     * was started.
     */
    private static String nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void wrongPasswordIsToldThenLoginKeepsUserAndOpensWorkout() throws Exception {
        String email = newAccount("Kari");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        logIn(login, email, "wrong");
        assertTrue(describe(login).contains("Wrong e-mail or password"));
        assertFalse(login.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        ((CheckBox) login.findViewById(R.id.cbLoginRememberMe)).setChecked(true);
        // The inherited PASSWORD is the one the account was made with, as the successful login
        // shows.
        logIn(login, email, PASSWORD);
        assertEquals(WorkoutActivity.class.getName(), nextScreen());
        assertTrue(login.isFinishing());
        assertEquals(email, UserInfo.get(login).getUsername());
        // the activity types were saved: the cache is read back from the database
        ActivityTypeManager.setData(null);
        // More than one entry asks that a real list came back, not just a default item.
        assertTrue(ActivityTypeManager.getData().getData().size() > 1);

        // next start: only the stored user is left, and the login screen lets it straight on
        UserInfo.set(null);
        // Both in-memory values are cleared, so whatever lets the user on can only come from
        // storage.
        Api.setToken(null);
        Activity again = StartTest.startFrom(new Intent(login, HomeActivity.class));
        // The start screen finishes itself and hands straight over to the workout screen.
        assertTrue(again.isFinishing());
        assertEquals(WorkoutActivity.class.getName(), nextScreen());
    }
}
