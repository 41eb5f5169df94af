package com.calralix.app.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralix.app.activity.LoginActivity;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.data.UserInfo;
import com.calralix.app.model.User;
import com.calralix.app.model.UserDetails;
import com.calralix.app.network.Api;
import com.calralix.app.network.ApiQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests that run the app's screens against the stub server (started by
 * ServerTestBase before the app's classes read their URLs). Each test starts logged out, and the
 * app's background tasks run inline, their results delivered when the main looper is idled.
 */
public abstract class AppTestBase extends ServerTestBase {

    public static final String PASSWORD = "secret";
    /**
     * Counts accounts made in this JVM. Together with nanoTime in the email it keeps every new
     * account distinct.
     */
    private static int sUsers;

    @Before
    public void loggedOut() {
        // AsyncTask work runs inline on the calling thread, so only the results posted to the main
        // looper wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test starts with no user and no token.
        UserInfo.set(null);
        Api.setToken(null);
    }

    /** Creates an account on the stub server (password PASSWORD) and returns its email. */
    public static String newAccount(String firstName) throws Exception {
        // The email is the lower-cased first name, the counter, a dot and nanoTime, at
        // example.com.
        String email = firstName.toLowerCase() + (++sUsers) + "." + System.nanoTime() + "@example.com";
        User user = new User();
        user.setUsername(email);
        user.setPassword(PASSWORD);
        user.setFirstName(firstName);
        user.setLastName("Berg");
        user.setDetails(new UserDetails());
        user.getDetails().setEmail(email);
        user.getDetails().setBirthDate("");
        ApiQuery.User.createUser(user);
        // newAccount leaves no token set, so callers log in themselves.
        Api.setToken(null);
        return email;
    }

    /** A new account, logged in the way the login screen does it (remembered); returns its email. */
    public static String logInNew(String firstName) throws Exception {
        String email = newAccount(firstName);
        Context app = RuntimeEnvironment.getApplication();
        // The final true asks for the login to be remembered.
        LoginActivity.loginProcess(email, PASSWORD, app, true, new UpdateableResourceStorage(app));
        return email;
    }

    /** Runs what is due on the main looper (task results, posted work). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the last startActivity opened, created and shown. */
    public static Activity openNext() throws Exception {
        // Robolectric removes the intent from the queue, so each call opens the next screen. With
        // none started the intent is null and this throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is built from the intent's target class and given the intent, so it sees the
        // extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the screen shows: its visible texts (hints of empty fields), then the open dialog's. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one counts.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is used only when the field is empty.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            // A filled password field is listed as five asterisks, so the typed password never
            // appears in the texts.
            if (text.getText().length() > 0 && text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                shown = "*****";
            }
            if (shown != null && shown.length() > 0) {
                out.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen as "Name: text | text ...". */
    public static String describe(Activity activity) {
        String line = activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity));
        System.out.println(line);
        return line;
    }

    /** Prints the screen and tells whether it shows all the texts. */
    public static boolean shows(Activity activity, String... expected) {
        describe(activity);
        // Each expected string must equal a whole text on screen; order and extra texts are
        // ignored.
        return texts(activity).containsAll(java.util.Arrays.asList(expected));
    }
}
