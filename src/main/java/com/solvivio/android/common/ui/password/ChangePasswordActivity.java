/*
 * Shows a form with old, new and repeated password fields and sends them to the server when the
 * apply button is pressed. The request runs in a background task while a non-cancelable spinner
 * dialog is shown; the task returns null on success or the server's error detail, and that result
 * decides whether the fields are cleared and which kind of toast appears.
 */
package com.solvivio.android.common.ui.password;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivio.android.common.R;
import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.common.model.exceptions.EazeException;

public class ChangePasswordActivity extends ActionBarActivity {

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mVerifyPassword;
    private Button mApplyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        mOldPassword = (EditText) findViewById(R.id.old_password);
        mNewPassword = (EditText) findViewById(R.id.new_password);
        mVerifyPassword = (EditText) findViewById(R.id.retype_new_password);
        mApplyButton = (Button) findViewById(R.id.btn_apply);
        mApplyButton.setOnClickListener(mApplyClickListener);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Every dialog id gets the same spinner; the task shows and removes it with id 0.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.please_wait);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The action bar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private final View.OnClickListener mApplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new task is built on each press, since an AsyncTask instance can be executed only
            // once.
            new PasswordChangeTask().execute();
        }
    };

    private class PasswordChangeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                // The stored token, or an empty string if none is saved, is sent with all three
                // fields as typed; no check here compares the new and retyped passwords.
                AndroidClientConnection.getInstance().newPassword(
                        Storage.getInstance(getBaseContext()).get("token", ""),
                        mOldPassword.getText().toString(),
                        mNewPassword.getText().toString(),
                        mVerifyPassword.getText().toString());
                result = null;
            } catch (EazeException e) {
                // The error's detail text becomes the result and is shown as an alert toast.
                result = e.getMessageDetail();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Notificator.Mode mode;
            removeDialog(0);
            // On success all three fields are cleared so the passwords are not left on screen, and
            // the success string is toasted in confirm mode.
            if (result == null) {
                result = getResources().getString(R.string.success);
                mOldPassword.setText("");
                mNewPassword.setText("");
                mVerifyPassword.setText("");
                mode = Notificator.Mode.CONFIRM;
            } else {
                mode = Notificator.Mode.ALERT;
            }
            Notificator.toast(ChangePasswordActivity.this, result, mode);
        }
    }
}
