package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.calralix.app.testutil.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, the app's start, and the README's start command: the launcher that the manifest names
 * shows the splash, then the login screen; each screen reached is printed.
 */
public class StartTest extends AppTestBase {

    /** Runs the given start screen and returns the screen it leads to after the splash. */
    static Activity startFrom(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(describe(splash).contains(": Calralix"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return openNext();
    }

    @Test
    public void launcherShowsSplashThenLogin() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity login = startFrom(launcher);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(describe(login).contains("Log in | Log in with Facebook | Forgot password? | New user"));
    }

    @Test
    public void homeActivityBehavesTheSame() throws Exception {
        Activity login = startFrom(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertEquals(LoginActivity.class, login.getClass());
    }
}
