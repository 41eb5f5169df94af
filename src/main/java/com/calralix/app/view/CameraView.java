/*
 * Wraps an android.hardware.Camera in a SurfaceView: the surface callbacks open the camera, choose
 * sizes and start or stop the preview, and takePicture passes the JPEG bytes to withOverlay, which
 * samples, turns and shrinks them, paints the overlay on and stores the result through ImageUtils.
 * getRotation serves both the preview orientation and the turning of the taken picture. mInPreview
 * follows the preview state so start and stop are not repeated; mIsTakingPicture is set by callers
 * and cleared here when a shot ends.
 */
package com.calralix.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calralix.app.utils.ImageUtils;
import com.calralix.app.utils.Logger;

/**
 * Camera preview for the sporty picture. takePicture saves the photo, at most thumbnailSize on its
 * longer side, with the overlay bitmap drawn where the overlay layout lies over the preview.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private int mCurrentCameraId;
    private int mThumbnailSize;
    private boolean mInPreview;
    private boolean mIsTakingPicture;
    private LinearLayout mOverlayLayout;
    private Bitmap mOverlayImage;

    public CameraView(Context context, Camera camera, int thumbnailSize) {
        super(context);
        mCamera = camera;
        mThumbnailSize = thumbnailSize;
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public int getCurrentCameraId() {
        return mCurrentCameraId;
    }

    public void setCurrentCameraId(int currentCameraId) {
        mCurrentCameraId = currentCameraId;
    }

    public boolean isInPreview() {
        return mInPreview;
    }

    public boolean getIsTakingPicture() {
        return mIsTakingPicture;
    }

    public void setIsTakingPicture(boolean isTakingPicture) {
        mIsTakingPicture = isTakingPicture;
    }

    public void setOverlayLayout(LinearLayout overlayLayout) {
        mOverlayLayout = overlayLayout;
    }

    public void setOverlayImage(Bitmap overlayImage) {
        mOverlayImage = overlayImage;
    }

    /**
     * Opens the current camera when none is held and shows its preview on this surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera == null) {
                // An open failure is logged and leaves mCamera null, so the methods that check for
                // a camera then do nothing.
                mCamera = Camera.open(mCurrentCameraId);
            }
            mCamera.setDisplayOrientation(getRotation(true));
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The Camera API does not allow the preview size to change while previewing, so preview
        // stops before new sizes are set.
        stopPreview();
        initPreview(width, height);
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    /**
     * Takes the largest preview size that fits the view, and the smallest picture size whose longer
     * side reaches thumbnailSize (the largest one when none does).
     */
    public void initPreview(int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size preview = null;
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                // Areas are compared as long so large sizes cannot overflow int; a 1000x1000 view
                // offered 1280x720 and 1920x1080 takes 1280x720, and with no fitting size the
                // camera's default stays.
                if ((long) size.width * size.height <= (long) width * height
                        && (preview == null || size.width * size.height > preview.width * preview.height)) {
                    preview = size;
                }
            }
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = null;
            for (Camera.Size size : params.getSupportedPictureSizes()) {
                if (picture == null || isBetterPictureSize(size, picture)) {
                    picture = size;
                }
            }
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            mCamera.setParameters(params);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * With thumbnailSize 1000, 1280x960 beats 640x480 because only it reaches 1000, and 4000x3000
     * loses to 1280x960 because both reach and it is larger; when neither reaches, the larger
     * wins.
     */
    private boolean isBetterPictureSize(Camera.Size size, Camera.Size than) {
        boolean reaches = Math.max(size.width, size.height) >= mThumbnailSize;
        if (reaches != Math.max(than.width, than.height) >= mThumbnailSize) {
            return reaches;
        }
        return reaches == size.width * size.height < than.width * than.height;
    }

    public void startPreview() {
        if (mCamera != null && !mInPreview) {
            mCamera.startPreview();
            mInPreview = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mInPreview) {
            mCamera.stopPreview();
        }
        // Cleared even without a camera, so a camera set later can still start its preview.
        mInPreview = false;
    }

    /**
     * The camera leaves preview when the picture is taken; the taking flag is cleared once the file
     * is written (or writing failed).
     */
    public void takePicture(final Uri uri) {
        if (mCamera == null) {
            // With no camera the flag is cleared at once, so getIsTakingPicture reports false
            // again.
            mIsTakingPicture = false;
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Matches the camera, whose preview has stopped; without this, startPreview would
                // skip the restart.
                mInPreview = false;
                try {
                    ImageUtils.storeImage(getContext(), uri, withOverlay(data));
                } catch (Throwable e) {
                    Logger.e(e);
                }
                mIsTakingPicture = false;
            }
        });
    }

    private Bitmap withOverlay(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image still reaches thumbnailSize on its longer
        // side: 4000x3000 with 800 gives sample 4 and a 1000x750 decode.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= mThumbnailSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Matrix matrix = new Matrix();
        matrix.postRotate(getRotation(false));
        // Continuing that example, 800/1000 gives 0.8, so the turned picture ends at 800x600 or
        // 600x800; smaller pictures are not enlarged.
        float scale = (float) mThumbnailSize / Math.max(picture.getWidth(), picture.getHeight());
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        // A bitmap made with a matrix is immutable and Canvas needs a mutable one, hence the copy.
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        if (mOverlayImage != null && mOverlayLayout != null && getWidth() > 0 && getHeight() > 0) {
            int[] view = new int[2];
            int[] overlay = new int[2];
            getLocationInWindow(view);
            mOverlayLayout.getLocationInWindow(overlay);
            float sx = (float) result.getWidth() / getWidth();
            float sy = (float) result.getHeight() / getHeight();
            // The overlay's offset from this view, in window coordinates, is scaled to picture
            // pixels; 100 px from the left on a 1080 px wide view becomes 74 px on an 800 px
            // picture.
            int left = (int) ((overlay[0] - view[0]) * sx);
            int top = (int) ((overlay[1] - view[1]) * sy);
            new Canvas(result).drawBitmap(mOverlayImage, null, new Rect(left, top,
                    left + (int) (mOverlayImage.getWidth() * sx), top + (int) (mOverlayImage.getHeight() * sx)), null);
        }
        return result;
    }

    /**
     * Degrees to turn the camera's image to stand upright on the screen; the preview of a front
     * camera is also mirrored, which the display orientation makes up for.
     */
    private int getRotation(boolean forDisplay) {
        if (mCurrentCameraId >= Camera.getNumberOfCameras()) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraId, info);
        int degrees = 0;
        switch (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera mounted at 270 on a screen turned 90 gives 0 for both picture and
            // display; on an unturned screen, 270 for the picture and 90 for the display.
            int rotation = (info.orientation + degrees) % 360;
            return forDisplay ? (360 - rotation) % 360 : rotation;
        }
        // A back camera mounted at 90 needs 90 on an unturned screen and 0 on a screen turned 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
