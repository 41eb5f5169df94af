/*
 * Collects a sign-up form, checks it on the main thread, then runs a background task that asks the
 * server whether the email is taken, creates the account and logs in. Afterwards it opens the
 * premium subscription screen, or shows a taken-email alert. The register button (through onClick)
 * and the Enter key in the repeat-password field both lead to registerAction, so both submit
 * routes run the same checks.
 */
package com.calralix.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.model.User;
import com.calralix.app.model.UserDetails;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.UserUtils;

import roboguice.inject.InjectView;

public class RegistrationActivity extends BaseActivity {

    @InjectView(R.id.ibRegisterClose)
    ImageButton mClose;
    @InjectView(R.id.etRegisterEmail)
    EditText mFieldEmail;
    @InjectView(R.id.etRegisterFirstName)
    EditText mFieldFirstName;
    @InjectView(R.id.etRegisterLastName)
    EditText mFieldLastName;
    @InjectView(R.id.etRegisterPassword)
    EditText mFieldPassword;
    @InjectView(R.id.etRegisterPasswordRepeat)
    EditText mFieldPasswordRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_form);

        // Only the key-down of Enter submits, so one press does not register twice. Every other
        // key, and Enter's key-up, returns false and is left to the field's normal handling, so
        // typing works as usual.
        mFieldPasswordRepeat.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    registerAction();
                    result = true;
                }
                return result;
            }
        });
        TextView terms = (TextView) findViewById(R.id.tvRegisterTerms);
        // The underline flag is ORed into the existing paint flags, so the flags the view already
        // had are kept.
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * Dispatches on the clicked view's id. Ids other than the three listed are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibRegisterClose:
                finish();
                break;
            case R.id.tvRegisterTerms:
                // Opens the terms URL, taken from a string resource, in whichever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_terms))));
                break;
            case R.id.btRegisterActMain:
                registerAction();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown; the taken-email check runs last, in
     * the background task, before the account is created. The account is created only when every
     * check passes.
     */
    public void registerAction() {
        // Every field is trimmed, so input made only of spaces counts as empty. Surrounding spaces
        // in the password are dropped before the comparison and before the password is sent.
        final String firstName = mFieldFirstName.getText().toString().trim();
        final String lastName = mFieldLastName.getText().toString().trim();
        final String password = mFieldPassword.getText().toString().trim();
        final String passwordRepeat = mFieldPasswordRepeat.getText().toString().trim();
        final String email = mFieldEmail.getText().toString().trim();
        // The repeat field is not in this emptiness check. An empty repeat then fails the match
        // check below, because an empty password is already caught here.
        if (firstName.length() == 0 || password.length() == 0 || lastName.length() == 0 || email.length() == 0) {
            DialogUtil.alert(this, R.string.error, R.string.all_fields_required, null);
        } else if (!password.equals(passwordRepeat)) {
            DialogUtil.alert(this, R.string.error, R.string.password_must_match_stream, null);
        } else if (!UserUtils.isValidEmail(email)) {
            DialogUtil.alert(this, R.string.error, R.string.check_email, null);
        } else {
            // The task returns false only when the email is in use. Failures inside createUser or
            // loginProcess leave runInBackground as exceptions, and their handling lies with
            // NetworkAsyncTask.
            ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(this) {
                @Override
                public Boolean runInBackground() throws Exception {
                    // The server's answer is awaited here, so a taken email never gets an account.
                    if (isEmailInUse(email)) {
                        return false;
                    }
                    // The email serves both as username and as the email in the details, which
                    // must be created before getDetails is used to set it.
                    User user = new User();
                    user.setUsername(email);
                    user.setPassword(password);
                    user.setFirstName(firstName);
                    user.setLastName(lastName);
                    user.setDetails(new UserDetails());
                    user.getDetails().setEmail(email);
                    user.getDetails().setBirthDate("");
                    ApiQuery.User.createUser(user);
                    // Logs in with the credentials that were just registered, before the task
                    // reports success.
                    LoginActivity.loginProcess(email, password, RegistrationActivity.this, false, getResourceStorage());
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (result) {
                        // This activity is not finished on success, so going back returns to the
                        // form.
                        final Intent intent = new Intent(RegistrationActivity.this, SubscribePremiumActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtil.alert(RegistrationActivity.this, R.string.error, R.string.double_email, null);
                    }
                }
            });
        }

    }

    @Override
    public boolean isNeedSession() {
        return false;
    }

    /**
     * Asks the server whether the email already has an account. Called from the registration's
     * background task, which waits for the answer.
     */
    public boolean isEmailInUse(final String email) throws Exception {
        return ApiQuery.Auth.isEmailInUse(email);
    }
}
