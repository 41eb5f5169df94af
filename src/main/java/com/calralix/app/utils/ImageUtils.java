package com.calralix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * Draws the view as it is laid out now; a view not yet measured gives a 1x1 bitmap.
     */
    public static Bitmap getBitmapFromLayout(View view) {
        // Width and height are clamped to 1 because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still keeps it at least
     * reqWidth by reqHeight, e.g. 2000x1500 asked for 500x500 is read at 1000x750.
     */
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass reads only the size and no pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Halves as long as both sides stay at or above the request. For 2000x1500 asked for
        // 500x500, 1000x750 passes and 500x375 does not, so the result is 2.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG to the file the Uri names.
     */
    public static void storeImage(Context ctx, Uri uri, Bitmap bitmap) throws Exception {
        // Works only for a Uri whose path is a writable file path. The JPEG is written at quality
        // 90.
        FileOutputStream fos = new FileOutputStream(uri.getPath());
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            // The stream is closed even when compress throws.
            fos.close();
        }
    }
}
