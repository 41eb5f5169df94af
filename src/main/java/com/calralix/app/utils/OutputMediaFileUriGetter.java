/*
 * Names a new timestamped image or video file in a folder inside the shared public Pictures
 * directory and hands it back as a file Uri. Only the folder is created; the file itself is not.
 */
package com.calralix.app.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OutputMediaFileUriGetter {
    public static final String TAG = OutputMediaFileUriGetter.class.getName();
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private final String folderName;

    public OutputMediaFileUriGetter(String folderName) {
        this.folderName = folderName;
    }

    /** Create a file Uri for saving an image or video; null when no file can be made */
    public Uri get(int type){
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /** Create a File for saving an image or video */
    private File getOutputMediaFile(int type){
        File mediaFile = null;

        // Returns null if the folder is missing and cannot be created, or if type is neither media
        // constant.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),
                folderName);

        if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
            Log.i(TAG, "failed to create directory");
        } else {
        	// Names have second resolution, so two requests of the same type within one second get
        	// the same name: IMG_ or VID_, then the timestamp and the extension.
        	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        	if (type == MEDIA_TYPE_IMAGE){
        		mediaFile = new File(mediaStorageDir.getPath() + File.separator +
        				"IMG_"+ timeStamp + ".jpg");
        	} else if(type == MEDIA_TYPE_VIDEO) {
        		mediaFile = new File(mediaStorageDir.getPath() + File.separator +
        				"VID_"+ timeStamp + ".mp4");
        	}
        }
        return mediaFile;

    }

}
