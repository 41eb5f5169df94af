/*
 * Helpers around the signed-in user: email checking, turning a picked image Uri into a file path,
 * and changing the profile picture or details. Detail changes reach the local user before they are
 * sent to the server on a ConcurrentManager task; picture changes reach it only in the task's
 * onPostExecute, after the server call. Every local write goes through saveLocally.
 */
package com.calralix.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;
import android.widget.ImageView;

import com.calralix.app.data.UserInfo;
import com.calralix.app.model.User;
import com.calralix.app.model.UserDetails;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.BaseAsyncTask;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;

import java.io.File;

public class UserUtils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The file path behind a gallery content Uri; a file Uri gives its own path.
     */
    public static String getRealPathFromURI(Uri uri, Context ctx) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the content provider for the DATA column, which holds the file path of a
        // media-store image.
        Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // No row gives null; a provider without the DATA column makes getColumnIndexOrThrow
            // throw.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows the picture file in the avatar and makes it the user's profile image on the server; the
     * image URL the server then gives is kept on the current user.
     */
    public static void setUpImage(Uri uri, ImageView avatar, final Context ctx) {
        final File file = new File(uri.getPath());
        // Sampled so it stays at least 300 by 300 without reading the full-size image into memory;
        // the upload below is handed the file, not this bitmap.
        Bitmap bmp = ImageUtils.decodeSampledBitmapFromPath(file.getPath(), 300, 300);
        if (bmp == null) {
            Logger.e("no picture at " + uri);
            return;
        }
        avatar.setImageBitmap(bmp);
        ConcurrentManager.execute(new NetworkAsyncTask<User>(ctx) {
            @Override
            public User runInBackground() throws Exception {
                // The upload's own result is not used; the user is fetched again to learn the new
                // image URL.
                ApiQuery.User.setPersonImage(file);
                return ApiQuery.User.getUser();
            }

            @Override
            public void onPostExecute(User result) {
                super.onPostExecute(result);
                // The stored user, not the fetched one, is updated, so only its image URL changes;
                // with no stored user nothing is kept.
                User user = UserInfo.get(ctx);
                if (user != null) {
                    user.setImageUrl(result.getImageUrl());
                    saveLocally(ctx, user);
                }
            }
        });
    }

    public static void deletePersonalImage(final ImageView avatar, final User user) {
        final Context ctx = avatar.getContext();
        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(ctx) {
            @Override
            public Boolean runInBackground() throws Exception {
                return ApiQuery.User.deletePersonImage();
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The Boolean from the server call is not checked here; the avatar and URL are
                // cleared whenever this runs.
                avatar.setImageDrawable(null);
                user.setImageUrl("");
                saveLocally(ctx, user);
            }
        });
    }

    public static void saveUserData(UserDetails details, Context ctx, User user) {
        user.setDetails(details);
        saveUserData(ctx, user, true);
    }

    /**
     * Keeps the user here (on disk too when it is remembered there) and sends it to the server,
     * with the progress dialog when showProgress is set.
     */
    public static void saveUserData(Context ctx, final User user, boolean showProgress) {
        // Saved before the task starts, so the local user holds the change whatever the server
        // answers.
        saveLocally(ctx, user);
        if (showProgress) {
            // NetworkAsyncTask takes the context for its dialog; BaseAsyncTask below runs the same
            // call without one.
            ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(ctx) {
                @Override
                public Boolean runInBackground() throws Exception {
                    return ApiQuery.User.updateUser(user);
                }
            });
        } else {
            ConcurrentManager.execute(new BaseAsyncTask<Boolean>() {
                @Override
                public Boolean runInBackground() throws Exception {
                    return ApiQuery.User.updateUser(user);
                }
            });
        }
    }

    private static void saveLocally(Context ctx, User user) {
        // setUpImage and deletePersonalImage also pass through here, so their changes follow the
        // same disk rule.
        if (UserInfo.hasLocally()) {
            UserInfo.setAndSaveLocally(user, ctx);
        } else {
            UserInfo.set(user);
        }
    }
}
