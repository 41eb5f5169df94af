/*
 * Builds the coach array once from a JSON array in a raw resource, pairing each entry with a
 * drawable id looked up by its avatar name. A failed read returns an empty array without caching
 * it, so the next call tries again.
 */
package com.calralix.app.managers;

import android.content.Context;

import com.calralix.app.GlobalApp;
import com.calralix.app.model.Coach;
import com.calralix.app.utils.Logger;
import com.tv2.sprottracker.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The coaches listed in res/raw/coaches, read once; every call returns the same instances, so a
 * coach can be compared by identity.
 */
public class CoachManager {

    private static Coach[] sCoaches;

    public static synchronized Coach[] getCoaches() {
        if (sCoaches == null) {
            Context ctx = GlobalApp.getInstance();
            try {
                InputStream in = ctx.getResources().openRawResource(R.raw.coaches);
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // resource as one string; an empty resource makes next() throw, which the catch
                // handles.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                JSONArray ar = new JSONArray(scanner.next());
                scanner.close();
                Coach[] coaches = new Coach[ar.length()];
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject ob = ar.getJSONObject(i);
                    int avatar = ctx.getResources().getIdentifier("drawable/" + ob.getString("avatar"), null,
                            ctx.getPackageName());
                    coaches[i] = new Coach(ob, avatar);
                }
                sCoaches = coaches;
            } catch (Exception e) {
                Logger.e(e);
                return new Coach[0];
            }
        }
        return sCoaches;
    }
}
