/*
 * Base login screen: subclasses supply the layout, user agent, main screen and driver flag. On
 * start it skips the form when a token is stored, opening registration if a registration page was
 * saved and the main screen otherwise. Signing in runs a background task that calls the client's
 * login, saves the token, user and email through Storage on success, and shows the error as a
 * toast on failure. It also fetches server settings to reveal a forgot-password link, and holding
 * the logo for four seconds opens the settings screen.
 */
package com.solvivio.android.common.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.solvivio.android.common.R;
import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.other.LinkClickedListener;
import com.solvivio.android.common.ui.settings.SettingsActivity;
import com.solvivio.android.common.ui.signup.SignupActivity;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.client.http.HttpClientFactory;
import com.solvivio.common.model.dto.SettingsInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.exceptions.BadLoginException;
import com.solvivio.common.model.exceptions.EazeException;

@SuppressLint("InlinedApi")
public abstract class LoginActivity extends Activity {
    /**
     * Progress or error dialog last created; cleared once the progress dialog is removed.
     */
    private Dialog mDialog;
    private Button mSigninButton;
    private EditText mEmailField;
    private EditText mPasswordField;
    private TextView mSignUpButton;
    /**
     * Read by the toast runnable and the ERROR dialog, and kept across recreation.
     */
    private String mLastConnectionError = null;
    private Button mForgotPasswordButton;

    /**
     * Posted to the UI thread because onLoginFailed is called from the login task's background
     * thread.
     */
    private final Runnable mErrorDialogRunnable = new Runnable() {
        @Override
        public void run() {
            Notificator.toast(LoginActivity.this, mLastConnectionError, Notificator.Mode.ALERT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentViewId());

        mSigninButton = (Button) findViewById(R.id.button_sign_in);
        mForgotPasswordButton = (Button) findViewById(R.id.button_forgot_password);
        mSignUpButton = (TextView) findViewById(R.id.button_sign_up);
        mEmailField = (EditText) findViewById(R.id.form_field_email);
        mPasswordField = (EditText) findViewById(R.id.form_field_password);

        mSigninButton.setOnClickListener(new SigninClickListener());
        mSignUpButton.setOnClickListener(new SignUpClickListener());
        // Stays hidden until SettingsGetterTask returns settings with a reset-password address.
        mForgotPasswordButton.setVisibility(View.GONE);

        // Saved state wins over Storage, so typed email and password survive recreation; on a
        // fresh start only the stored email is prefilled.
        if (savedInstanceState != null) {
            mLastConnectionError = savedInstanceState.getString("lastConnectionError");
            mEmailField.setText(savedInstanceState.getCharSequence("email"));
            mPasswordField.setText(savedInstanceState.getCharSequence("password"));
        } else {
            mEmailField.setText(Storage.getInstance(getBaseContext()).get("email", ""));
        }

        // settings
        findViewById(R.id.login_logo).setOnTouchListener(new SettingsClickListener());
        // The fetched settings are stored and decide whether the forgot-password button appears.
        new SettingsGetterTask().execute();
    }

    /**
     * Host and certificate option come from the default shared preferences, not the Storage file;
     * with ignore_cert set, the ajax library also gets HttpClientFactory's ignore-SSL socket
     * factory before the client is prepared.
     */
    private void preInitConnection() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean ignoreCert = prefs.getBoolean("ignore_cert", false);
        String host = prefs.getString("service_host", "https://api.service.example/api");

        if (ignoreCert) {
            AbstractAjaxCallback.setSSF(HttpClientFactory.getNewIgnoreSSLSocketFactory());
        }
        AndroidClientConnection.preInit(host, ignoreCert, getHTTPUserAgent());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A stored token bypasses the form; a stored registrationPage of 0 or more (it reads as -1
        // when absent) sends the user to SignupActivity instead of the main screen.
        if (!TextUtils.isEmpty(Storage.getInstance(getBaseContext()).get("token", ""))) {
            if (Storage.getInstance(getBaseContext()).get("registrationPage", -1) > -1) {
                startRegistration();
            } else {
                startMainInternal();
            }
        } else if (!TextUtils.isEmpty(Storage.getInstance(getBaseContext()).get("email", ""))) {
            // With only an email saved, the connection is prepared and focus moves to the password
            // field.
            preInitConnection();
            mPasswordField.requestFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("lastConnectionError", mLastConnectionError);
        outState.putCharSequence("email", mEmailField.getText());
        outState.putCharSequence("password", mPasswordField.getText());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (DialogType.getByOrdinal(id)) {
            case PROGRESS:
                mDialog = new ProgressDialog(this);
                mDialog.setTitle(R.string.alert_logging_in);
                mDialog.setCancelable(false);
                ((ProgressDialog) mDialog).setIndeterminate(true);
                ((ProgressDialog) mDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.show();
                break;
            case ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(mLastConnectionError);
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok, null);
                mDialog = builder.show();
                break;
        }

        return mDialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (DialogType.getByOrdinal(id)) {
            case ERROR:
                ((AlertDialog) dialog).setMessage(mLastConnectionError);
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    protected void onLoginFailed(String msg) {
        mLastConnectionError = msg;
        // Removing by id makes a later showDialog build a fresh progress dialog.
        removeDialog(DialogType.PROGRESS.ordinal());
        mDialog = null;
        runOnUiThread(mErrorDialogRunnable);
    }

    protected void onLoggedIn(SignedInUser user) {
        // A null user from the client counts as a general failure.
        if (user != null) {
            // Chaining works because Storage.set returns the same instance; the user object is not
            // a primitive wrapper, so it is stored as JSON.
            Storage.getInstance(getBaseContext())
                    .set("token", user.getxAuthToken())
                    .set("userId", user.getId())
                    .set("user", user)
                    .set("email", mEmailField.getText().toString());

            startMainInternal();
        } else {
            onLoginFailed(getString(R.string.error_general));
        }
    }

    private void startMainInternal() {
        // Finishing keeps the login screen off the back stack once the main screen opens.
        startMain();
        finish();
    }

    private void startRegistration() {
        Intent intent = new Intent(getBaseContext(), SignupActivity.class);
        // The driver flag and the concrete subclass travel as extras; the flags start
        // SignupActivity in a new task with the old one cleared.
        intent.putExtra("isDriver", isDriver());
        intent.putExtra("class", getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected abstract int getContentViewId();

    protected abstract String getHTTPUserAgent();

    protected abstract void startMain();

    protected abstract boolean isDriver();

    private class LoginTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DialogType.PROGRESS.ordinal());
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the email and params[1] the password, in the order SigninClickListener
            // passes them.
            ClientConnection cc = AndroidClientConnection.getInstance();
            try {
                onLoggedIn(cc.login(params[0], params[1]));
            } catch (EazeException e) {
                // For bad credentials the detail message is preferred, with the exception message
                // used when the detail is empty.
                if (e instanceof BadLoginException) {
                    BadLoginException ee = (BadLoginException) e;
                    onLoginFailed(TextUtils.isEmpty(ee.getMessageDetail()) ? e.getMessage() : ee.getMessageDetail());
                } else {
                    onLoginFailed(e.getMessage());
                }
            }
            removeDialog(DialogType.PROGRESS.ordinal());
            mDialog = null;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            removeDialog(DialogType.PROGRESS.ordinal());
        }
    }

    private class SigninClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new LoginTask().execute(mEmailField.getText().toString(), mPasswordField.getText().toString());
        }
    }


    private class SignUpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startRegistration();
        }
    }

    private class SettingsGetterTask extends AsyncTask<Void, Void, SettingsInfo> {

        @Override
        protected SettingsInfo doInBackground(Void... params) {
            SettingsInfo settings = null;
            try {
                // Requested with a null argument and saved under "settings"; on failure the
                // exception goes to CommonAndroidUtils and null is returned.
                settings = AndroidClientConnection.getInstance().getSettings(null);
                Storage.getInstance(getBaseContext()).set("settings", settings);
            } catch (EazeException e) {
                CommonAndroidUtils.onException(LoginActivity.this, e);
            }
            return settings;
        }

        @Override
        protected void onPostExecute(SettingsInfo result) {
            super.onPostExecute(result);
            if (result != null) {
                mForgotPasswordButton.setOnClickListener(new LinkClickedListener(result.getResetPasswordUrl()));
                mForgotPasswordButton.setVisibility(View.VISIBLE);
                mForgotPasswordButton.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private class SettingsClickListener implements View.OnTouchListener {
        private Thread longClickSensor;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A press starts a thread that waits four seconds; the null check stops a second press
            // from starting another.
            if (event.getAction() == MotionEvent.ACTION_DOWN && longClickSensor == null) {
                longClickSensor = new Thread(new MyDelayedAction());
                longClickSensor.start();
            }

            // Lifting or cancelling interrupts the sleep, so the settings screen opens only after
            // a hold of at least 4000 ms.
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && longClickSensor != null) {
                longClickSensor.interrupt();
                longClickSensor = null;
            }

            // Returning true consumes the down event, so the matching up event is delivered here
            // too.
            return true;
        }

        private class MyDelayedAction implements Runnable {
            private final long delayMs = 4000;

            @Override
            public void run() {
                try {
                    // An interrupt during the sleep lands in the empty catch, skipping
                    // doBusinessLogic.
                    Thread.sleep(delayMs);
                    doBusinessLogic();
                } catch (InterruptedException e) {
                }
            }


            private void doBusinessLogic() {
                startActivity(new Intent(getBaseContext(), SettingsActivity.class));
            }
        }
    }

    private static enum DialogType {
        PROGRESS, ERROR;

        static DialogType getByOrdinal(int ordinal) {
            // Dialog ids are ordinals, so any id outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return values()[ordinal];
        }
    }
}
