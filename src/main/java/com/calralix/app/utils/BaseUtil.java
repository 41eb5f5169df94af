/*
 * Stateless helpers for pixel sizes, the month name, network state and random numbers; one shared
 * Random serves every randInt call.
 */
package com.calralix.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class BaseUtil {

    private static final Random sRandom = new Random();

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getCurrentMonthInString() {
        return new SimpleDateFormat("MMMM").format(new Date());
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Both ends are included.
     */
    public static int randInt(int min, int max) {
        // For min 3 and max 5, nextInt(3) gives 0 to 2, shifted to 3 to 5; max below min makes the
        // bound zero or negative and nextInt throws.
        return sRandom.nextInt(max - min + 1) + min;
    }
}
