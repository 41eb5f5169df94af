/*
 * Keeps the current User in a static field and mirrors it to a private file, user.json, that holds
 * its JSON text written with writeUTF. get loads the file lazily on first use. setAndSaveLocally
 * replaces the user and writes the file, or deletes the file when given null. set changes only
 * memory, and remove clears the memory, the file and the API token.
 */
package com.calralix.app.data;

import android.content.Context;

import com.calralix.app.GlobalApp;
import com.calralix.app.model.User;
import com.calralix.app.network.Api;
import com.calralix.app.utils.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Holds the current user and persists it locally as JSON.
 *
 */
public class UserInfo {

    private static final String FILE = "user.json";
    private static User sUser;

    public static User get(Context ctx) {
        // If loading fails, sUser stays null, so every later call tries to read the file again.
        if (sUser == null) {
            File file = ctx.getFileStreamPath(FILE);
            if (!file.exists()) {
                return null;
            }
            FileInputStream fis = null;
            DataInputStream dis = null;

            try {
                fis = ctx.openFileInput(FILE);
                dis = new DataInputStream(fis);
                // readUTF expects the length-prefixed format written by writeUTF below; any read
                // or JSON error is logged and leads to a null return.
                String jsonStr = dis.readUTF();
                JSONObject ob = new JSONObject(jsonStr);
                sUser = new User(ob);

            } catch (Exception e) {
                Logger.e(e);

            } finally {
                try {
                    if (dis != null)
                        dis.close();
                    if (fis != null)
                        fis.close();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

        }
        return sUser;
    }

    public static void setAndSaveLocally(User user, Context ctx) {
        sUser = user;

        if (sUser != null) {
            FileOutputStream fos = null;
            DataOutputStream dos = null;

            try {
                fos = ctx.openFileOutput(FILE, Context.MODE_PRIVATE);
                dos = new DataOutputStream(fos);
                // writeUTF cannot write more than 65535 encoded bytes; a larger user JSON throws,
                // and the exception is only logged.
                dos.writeUTF(sUser.toJSONObject().toString());
                dos.close();
                fos.close();

            } catch (Exception e) {
                Logger.e(e);

            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (dos != null)
                        dos.close();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

        } else {
            // A null user removes the saved file, so the next get after a restart returns null.
            ctx.deleteFile(FILE);
        }

    }

    public static boolean hasLocally() {
        // Uses the application instance instead of a passed context, and checks only the file, not
        // the in-memory user.
        File file = GlobalApp.getInstance().getFileStreamPath(FILE);
        return file.exists();
    }

    public static void remove(Context ctx) {
        sUser = null;
        File file = ctx.getFileStreamPath(FILE);
        if (file.exists()) {
            file.delete();
            // The API token is cleared only when a saved file existed.
            Api.setToken(null);
        }
    }

    public static void set(User user) {
        // Memory only; after a restart, get returns whatever setAndSaveLocally last wrote.
        sUser = user;

    }

    public static boolean hasUser() {
        return sUser != null;
    }

}
