/*
 * Adds a progress dialog and an offline check to BaseAsyncTask. The dialog opens in onPreExecute
 * and closes when the job succeeds or fails, and a failure also shows an error dialog. free drops
 * the context and dialog, so getContext returns null afterwards.
 */
package com.calralix.app.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.tv2.sprottracker.R;
import com.calralix.app.utils.BaseUtil;
import com.calralix.app.utils.DialogUtil;

public abstract class NetworkAsyncTask<T> extends BaseAsyncTask<T> {

    private ProgressDialog mDialog;
    private Context mContext;

    public NetworkAsyncTask(Context context) {
        mContext = context;
    }

    public ProgressDialog getDialog() {
        return mDialog;
    }

    @Override
    public void onException(Exception ex) {
        super.onException(ex);
        // mDialog is null if onPreExecute never ran; the catch absorbs that case.
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            ex.printStackTrace();
        }
        DialogUtil.exception(mContext, ex);

    }

    @Override
    public void onPostExecute(T result) {
        super.onPostExecute(result);
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void free() {
        mContext = null;
        mDialog = null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public boolean isAllowRun() {
        // Checked before the task starts; when offline, an alert is shown and the job never runs,
        // so no progress dialog appears.
        if (!BaseUtil.isOnline(mContext)) {
            DialogUtil.alert(mContext, R.string.alert, R.string.no_internet, null);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mDialog = DialogUtil.progress(mContext, R.string.loading);
    }

    public Context getContext() {
        return mContext;
    }
}
