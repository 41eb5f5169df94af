/*
 * Turns a failure into a retry prompt: after the parent's error handling, a confirm dialog offers
 * to run the same object again or to leave the screen. mFailed links onException to free so the
 * context survives for the dialog. An offline start is reported through onException instead of the
 * parent's alert.
 */
package com.calralix.app.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.tv2.sprottracker.R;
import com.calralix.app.utils.BaseUtil;
import com.calralix.app.utils.DialogUtil;

public abstract class NetworkRetryAsyncTask<T> extends NetworkAsyncTask<T> {
    /**
     * Text of the retry prompt; the two-argument constructor replaces it and the Context
     * constructor keeps the default.
     */
    private int mMessageId = R.string.technical_error;
    private boolean mFailed;

    public NetworkRetryAsyncTask(Activity context, int message) {
        super(context);
        mMessageId = message;
    }

    public NetworkRetryAsyncTask(Context context) {
        super(context);
    }

    @Override
    public void onException(Exception ex) {
        super.onException(ex);
        // free keeps the context after a failure, so the dialog's Retry and Cancel can still use it.
        mFailed = true;
        DialogUtil.confirm(getContext(), R.string.error, R.string.retry, R.string.cancel, getContext().getString(mMessageId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel branch casts the context to Activity, so this object must have been
                // built with an Activity for that button to work.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Cleared before re-running so that a successful retry lets free release the
                    // context; the new run repeats isAllowRun and onPreExecute.
                    mFailed = false;
                    ConcurrentManager.execute(NetworkRetryAsyncTask.this);
                } else {
                    ((Activity) getContext()).onBackPressed();
                }

            }
        });
    }

    @Override
    public void free() {
        if (!mFailed)
            super.free();
    }

    @Override
    public boolean isAllowRun() {
        if (!BaseUtil.isOnline(getContext())) {
            onException(new Exception("No Internet"));
            return false;
        } else
            return true;
    }
}
