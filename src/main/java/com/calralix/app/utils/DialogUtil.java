/*
 * Builds and shows the app's dialogs: simple alerts, yes/no confirmations, error reports from
 * exceptions, a date picker bound to a text field, and a progress dialog. The alert, confirm and
 * progress helpers catch any failure while building or showing and return null instead, so callers
 * must check the result. exception routes through alert: an expired session gets an alert whose OK
 * clears the session and restarts at HomeActivity, while other errors show a message-only alert.
 * createDatePicker is the only helper that returns a dialog without showing it.
 */
package com.calralix.app.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.tv2.sprottracker.R;
import com.calralix.app.activity.HomeActivity;
import com.calralix.app.data.UserInfo;
import com.calralix.app.exception.AuthServerException;
import com.calralix.app.exception.ServerException;
import com.calralix.app.network.Api;

import java.util.Calendar;

public class DialogUtil {

    /**
     * Resolves both string resources before delegating, so an invalid id throws here rather than
     * being caught by the String overload's catch.
     */
    public static AlertDialog alert(Context ctx, int title, int message,
            OnClickListener onClickListener) {
        return alert(ctx, ctx.getString(title), ctx.getString(message),
                onClickListener);
    }

    public static AlertDialog exception(final Context ctx, Exception e) {
        Logger.e(e);
        AlertDialog alertDialog;
        if (e instanceof AuthServerException) {
            alertDialog = alert(ctx, R.string.alert,
                    R.string.user_sesion_expired, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the stored user and the API token before restarting, so the
                            // new HomeActivity task starts without them.
                            UserInfo.setAndSaveLocally(null, ctx);
                            Api.setToken(null);
                            Intent intent = new Intent(ctx, HomeActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes the existing activities,
                            // so Back cannot return to screens from the expired session.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ctx.startActivity(intent);
                        }
                    });
        } else {
            String errorMessage = ctx.getString(R.string.technical_error);
            // A ServerException's own message replaces the generic technical-error text only when
            // it is non-null. Every other exception type always gets the generic text.
            if (e instanceof ServerException && e.getMessage() != null) {
                errorMessage = e.getMessage();
            }
            alertDialog = alert(ctx, ctx.getString(R.string.error),
                    errorMessage, null);
        }
        return alertDialog;
    }

    /**
     * Non-cancelable, so the user must press OK. A null listener still shows the button, which
     * then just closes the dialog.
     */
    public static AlertDialog alert(Context ctx, String title, String message,
            final OnClickListener onClickListener) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle(title);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    ctx.getString(R.string.ok), onClickListener);

            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
            Logger.e(e);
            alertDialog = null;
        }
        return alertDialog;
    }

    public static AlertDialog confirm(Context ctx, int title, String message,
            final OnClickListener onClickListener) {

        return confirm(ctx, title, R.string.yes, R.string.no, message,
                onClickListener);
    }

    /**
     * Both buttons share one listener, so it must tell them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). Unlike alert, this dialog stays cancelable, so it can
     * close without the listener being called.
     */
    public static AlertDialog confirm(Context ctx, int title, int positiveBtnLabel,
            int negativeBtnLabel, String message,
            final OnClickListener onClickListener) {
        AlertDialog alertDialog = null;
        try {

            AlertDialog.Builder ab = new AlertDialog.Builder(ctx);
            ab.setTitle(title);
            ab.setPositiveButton(ctx.getString(positiveBtnLabel), onClickListener);
            ab.setNegativeButton(ctx.getString(negativeBtnLabel), onClickListener);
            ab.setMessage(message);
            alertDialog = ab.show();
        } catch (Exception e) {
            Logger.e(e);
        }
        return alertDialog;
    }

    public static DatePickerDialog createDatePicker(
            final EditText field, Calendar cal) {

        // A null calendar opens the picker on the current date.
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        return new DatePickerDialog(field.getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Output is day/month/year with
                        // two-digit zero padding, e.g. day 5 of month index 2 becomes "05/03/"
                        // followed by the year.
                        field.setText(String.format("%02d", dayOfMonth) + "/"
                                + String.format("%02d", (monthOfYear + 1))
                                + "/" + year);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
                );

    }

    public static ProgressDialog progress(Context ctx, int messsage) {
        ProgressDialog progressDialog = null;
        try {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage(ctx.getString(messsage));
            progressDialog.show();
            // Made non-cancelable only after show. Unlike the other helpers, a failure here is not
            // logged.
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            progressDialog = null;
        }

        return progressDialog;

    }
}
