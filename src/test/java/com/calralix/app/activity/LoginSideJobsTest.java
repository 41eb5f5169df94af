/*
 * Drives the login screen and the pages next to it through Robolectric: the Facebook button with
 * and without a test profile, the forgot-password web page, the registration form's checks and its
 * success path, and the help page reached from a screen's menu. Each test builds fresh activities,
 * clicks views by id and runs idle() before asserting on dialogs, started activities, loaded URLs
 * and the stored user. The registration test reuses one form for several attempts, so its helper
 * clears the recorded dialogs before each one.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.calralix.app.data.UserInfo;
import com.calralix.app.testutil.AppTestBase;
import com.facebook.Session;
import com.tv2.sprottracker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Jobs 3, 4, 5 and 29: Facebook login, forgot password, register and the help page.
 */
public class LoginSideJobsTest extends AppTestBase {

    @Test
    public void facebookLoginOpensTheSessionAndHandsTheProfileOn() throws Exception {
        // With no profile, two taps end with a closed session and no dialog, so nothing went on to
        // ask the server.
        Session.setTestProfile(null, null);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Two taps, as in the profile case below, so the two runs differ only in the profile.
        for (int tap = 0; tap < 2; tap++) {
            login.findViewById(R.id.btLoginActFacebook).performClick();
            idle();
        }
        assertTrue(Session.getActiveSession().isClosed());
        assertEquals(null, ShadowDialog.getLatestDialog());

        String email = newAccount("Ola");
        // The profile carries the email of an account made just above, so the follow-up lookup
        // concerns an address the server already has.
        Session.setTestProfile(new JSONObject().put("id", "77").put("name", "Ola Berg")
                .put("username", "ola.berg").put("email", email), null);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // no cached token: the first tap only makes the session, the second opens it
        for (int tap = 0; tap < 2; tap++) {
            login.findViewById(R.id.btLoginActFacebook).performClick();
            idle();
        }
        assertTrue(Session.getActiveSession().isOpened());
        // the profile read went on to registerViaFacebook, which asked the server about the email
        Dialog asked = ShadowDialog.getLatestDialog();
        // A progress dialog that exists but is no longer showing means the request it covered
        // finished inside idle().
        assertTrue(asked instanceof ProgressDialog);
        assertFalse(asked.isShowing());
    }

    @Test
    public void forgotPasswordPageOpensInTheAppAndBackReturns() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btLoginActForgotPassword).performClick();
        Activity page = openNext();
        assertEquals(UserForgotPasswordActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.wvPage);
        // The page loads the configured forgot-password URL in the app's own WebView, with
        // JavaScript turned on.
        assertEquals(page.getString(R.string.url_forgot_password), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        page.findViewById(R.id.tvBack).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Fills all five fields with fixed names, submits, runs idle() and returns describe(form) so
     * the caller can search it for the expected message.
     */
    private static String register(Activity form, String email, String password, String repeat) {
        // Clears Robolectric's record of shown dialogs so earlier attempts on this same form are
        // not read back.
        ShadowDialog.reset();
        ((EditText) form.findViewById(R.id.etRegisterEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etRegisterFirstName)).setText("Nora");
        ((EditText) form.findViewById(R.id.etRegisterLastName)).setText("Lie");
        ((EditText) form.findViewById(R.id.etRegisterPassword)).setText(password);
        ((EditText) form.findViewById(R.id.etRegisterPasswordRepeat)).setText(repeat);
        form.findViewById(R.id.btRegisterActMain).performClick();
        idle();
        return describe(form);
    }

    @Test
    public void registerChecksFieldsRefusesATakenEmailThenSubscribes() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btLoginActRegister).performClick();
        Activity form = openNext();
        assertEquals(RegistrationActivity.class, form.getClass());

        // Local checks in turn: an empty email, passwords "pw" and "pw2" that differ, and an
        // address without an at sign.
        assertTrue(register(form, "", "pw", "pw").contains("All fields are required"));
        assertTrue(register(form, "nora@example.com", "pw", "pw2").contains("The passwords must match"));
        assertTrue(register(form, "nora.example.com", "pw", "pw").contains("Please check the e-mail address"));

        // the email check and the account run in the background after the tap, as on the phone
        String taken = newAccount("Kari");
        List<Runnable> later = new ArrayList<Runnable>();
        // Queues the AsyncTask runnables instead of running them, so the tap returns before any
        // background work starts.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        register(form, taken, "pw", "pw");
        // Direct execution is restored first, so any task started by the queued ones runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Runnable task : later) {
            task.run();
        }
        idle();
        assertTrue(describe(form).contains("This e-mail address is already in use"));
        // A refused registration stores no user.
        assertEquals(null, UserInfo.get(form));

        // nanoTime makes an address no earlier run can have taken.
        String email = "nora" + System.nanoTime() + "@example.com";
        register(form, email, "pw", "pw");
        assertEquals(email, UserInfo.get(form).getUsername());
        Activity subscribe = openNext();
        assertEquals(SubscribePremiumActivity.class, subscribe.getClass());
        assertTrue(describe(subscribe).contains("Continue with the free version"));
    }

    @Test
    public void menuHelpEntryOpensTheHelpPage() throws Exception {
        logInNew("Siri");
        Activity screen = Robolectric.buildActivity(PersonalSummaryActivity.class).setup().get();
        // Index 8 of the menu leads to the help page, as the class check below confirms.
        Activity help = PremiumJobsTest.menu(screen, 8);
        assertEquals(HelpActivity.class, help.getClass());
        WebView web = (WebView) help.findViewById(R.id.wvHelp);
        assertEquals(help.getString(R.string.url_help), shadowOf(web).getLastLoadedUrl());
        assertTrue(describe(help).contains("Help"));
    }
}
