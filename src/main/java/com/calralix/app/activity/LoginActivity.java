/*
 * Signs a user in with username and password, or starts a Facebook session, and then opens
 * WorkoutActivity. Password login runs loginProcess on a background task. It authenticates, loads
 * the user and stores it in memory or locally depending on the remember-me box, then refreshes the
 * cached activity types and the app settings in resource storage. Facebook login opens a read
 * session asking for basic_info and email. Each session state change goes to
 * SessionStatusCallback, which requests the Graph user and passes its email to
 * registerViaFacebook. onCreate skips the form and goes straight to WorkoutActivity when getUser
 * already returns a user.
 */
package com.calralix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.tv2.sprottracker.R;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.data.UserInfo;
import com.calralix.app.exception.AuthServerException;
import com.calralix.app.managers.ActivityTypeManager;
import com.calralix.app.model.ActivityTypeList;
import com.calralix.app.model.User;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.network.ConcurrentManager;
import com.calralix.app.network.NetworkAsyncTask;
import com.calralix.app.utils.DialogUtil;
import com.calralix.app.utils.Logger;

import java.util.Arrays;

import roboguice.inject.InjectView;

/**
 * Shows default login activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.etLoginUsername)
    EditText mFieldUsername;

    @InjectView(R.id.cbLoginRememberMe)
    CheckBox mFieldRememberMe;

    @InjectView(R.id.btLoginActFacebook)
    Button mFacebookLogin;

    @InjectView(R.id.etLoginPassword)
    EditText mFieldPassword;

    /**
     * One callback instance, shared by every Facebook open request issued from this screen.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Logs the user in and prepares the local data for that user
     *
     * @param username login field
     * @param password password field
     * @param ctx Global context
     * @param isRemember boolean is remember user
     * @param storage Updateable resource storage
     */
    static public void loginProcess(
            String username, String password, Context ctx, boolean isRemember,
            UpdateableResourceStorage storage) throws Exception {
        // Any exception here or in the calls below propagates to the caller, so each later step
        // runs only after the earlier ones have succeeded.
        ApiQuery.Auth.authentication(
                username, password);
        User user = ApiQuery.User.getUser();
        // The typed password is put on the user object, so it goes along with the user into
        // UserInfo.
        user.setPassword(password);

        if (isRemember) {
            UserInfo.setAndSaveLocally(
                    user, ctx);
        } else {
            UserInfo.set(
                    user);
        }
        // update/cache activity types
        ActivityTypeManager.clearDB();
        // The fresh list is written to the database and kept in the manager, and the
        // update-required flag is cleared.
        ActivityTypeList list = ApiQuery.Activity.getActivities();
        list.saveToDatabase();
        ActivityTypeManager.setData(
                list);
        ActivityTypeManager.setRequiredUpdate(
                false);
        // Calculator data is dropped only when the logged-in id differs from the last saved one.
        // The id is saved afterwards, so the next login compares against this user.
        if (user.getId() != storage.getLastUserId()) {
            storage.removeCalculatorData();
        }
        storage.saveLastUserId(
                user);
        // after login update resource storage
        storage.readFrom(
                ApiQuery.Settings.getAppSettings());
    }

    @Override
    public boolean isNeedSession() {
        // Returns false, marking this activity as one that does not require a logged-in session.
        return false;
    }

    /**
     * login action
     *
     * @param username
     * @param password
     */
    public void loginAction(final String username, final String password) {

        // The callers trim both fields, so input made only of spaces counts as empty and shows the
        // wrong-credentials alert without any network call.
        if (username.length() != 0 && password.length() != 0) {

            ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(this) {

                @Override
                public void onException(Exception e) {
                    // A finishing activity shows nothing. Otherwise the task's dialog is
                    // dismissed, server auth errors show the wrong username or password alert, and
                    // every other exception goes to the generic exception dialog.
                    if (!isFinishing()) {
                        getDialog().dismiss();
                        if (e instanceof AuthServerException) {
                            DialogUtil.alert(LoginActivity.this,
                                    R.string.error,
                                    R.string.wrong_username_or_password,
                                    null);
                        } else {
                            DialogUtil.exception(LoginActivity.this, e);
                        }
                    }
                }


                @Override
                public Boolean runInBackground() throws Exception {
                    // On success WorkoutActivity starts and this screen finishes; if loginProcess
                    // throws, neither happens and onException reports the error.
                    loginProcess(
                            username, password,
                            LoginActivity.this,
                            mFieldRememberMe.isChecked(),
                            getResourceStorage());

                    startActivity(
                            new Intent(
                                    LoginActivity.this,
                                    WorkoutActivity.class));
                    finish();
                    return false;
                }

            });
        } else {
            DialogUtil.alert(LoginActivity.this, R.string.error,
                    R.string.wrong_username_or_password,
                    null);
        }
    }

    public void loginViaFacebook() {
        // start Facebook Login
        Session session = Session.getActiveSession();
        // With no active session a new one is created and made active, and it is opened here only
        // when a cached token was loaded. Otherwise the next tap finds a session that is neither
        // open nor closed and takes the second branch.
        if (session == null) {
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(
                        new Session.OpenRequest(this)
                                .setPermissions("basic_info", "email")
                                .setCallback(statusCallback));
            }
        } else if (!session.isOpened() && !session.isClosed()) {
            // Opens an existing session that is neither open nor closed for read, asking for the
            // same two permissions.
            session.openForRead(
                    new Session.OpenRequest(this)
                            .setPermissions(Arrays.asList("basic_info", "email"))
                            .setCallback(statusCallback));
        } else {
            // Open or closed sessions go through openActiveSession, whose second argument true
            // allows the Facebook login UI to be shown.
            Session.openActiveSession(this, true, statusCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the active Facebook session so it can complete the login flow
        // begun by the open request.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode,
                data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLoginActDo:
                // Both fields are trimmed before login, so surrounding spaces never reach the
                // server.
                loginAction(
                        this.mFieldUsername.getText().toString().trim(),
                        this.mFieldPassword.getText().toString().trim());
                break;
            case R.id.btLoginActForgotPassword:
                startActivity(
                        new Intent(
                                getApplicationContext(),
                                UserForgotPasswordActivity.class));
                break;
            case R.id.btLoginActRegister:
                startActivity(
                        new Intent(
                                getApplicationContext(),
                                RegistrationActivity.class));
                break;
            case R.id.btLoginActFacebook:
                loginViaFacebook();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background and finishes this screen instead of
        // returning to an earlier one.
        moveTaskToBack(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // When getUser returns a user, the form is skipped: WorkoutActivity opens and this screen
        // finishes, so Back does not return to it.
        User user = getUser();
        if (user != null) {
            startActivity(
                    new Intent(
                            this,
                            WorkoutActivity.class));
            finish();
        } else {
            mFacebookLogin.setOnClickListener(
                    this);
            mFieldPassword.setOnKeyListener(
                    new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode,
                                             KeyEvent event) {

                            // Enter submits on key-down only; the matching key-up is not consumed.
                            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                                loginAction(
                                        mFieldUsername.getText().toString().trim(),
                                        mFieldPassword.getText().toString().trim());
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * method for register application when login socially
     * @param email     from which request is made
     * @param username
     * @param password
     */
    public void registerViaFacebook(final String email, String username, String password) {
        // The task only calls isEmailInUse with the email and returns true; errors are shown as
        // alerts after the base handler has run.
        ConcurrentManager.execute(new NetworkAsyncTask<Boolean>(this) {
            @Override
            public void onException(Exception e) {
                super.onException(e);
                if (e instanceof AuthServerException) {
                    DialogUtil.alert(LoginActivity.this,
                            R.string.error,
                            R.string.wrong_username_or_password,
                            null);
                } else {
                    DialogUtil.exception(LoginActivity.this, e);
                }
            }

            @Override
            public Boolean runInBackground() throws Exception {
                ApiQuery.Auth.isEmailInUse(email);

                return true;
            }
        });
    }

    /**
     * Fetches the Graph user on every session state change, without checking the state or the
     * exception, logs the email and username and hands them to registerViaFacebook.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    if (user != null) {
                        Logger.i("User info " + user.asMap().get("email") + ":" + user.getUsername());
                        registerViaFacebook((String) user.asMap().get("email"), user.getUsername(), null);
                    }
                }
            });
            // The me-request runs asynchronously; onCompleted fires later and skips registration
            // when no user comes back.
            Request.executeBatchAsync(request);

        }
    }
}
