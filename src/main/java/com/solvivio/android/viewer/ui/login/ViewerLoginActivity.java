/*
 * Fills in the viewer app's hooks for the shared login screen: its layout, a non-driver flag, the
 * HTTP user agent, and the screen startMain opens, CatalogActivity. onCreateDialog builds the
 * logging-in spinner and passes other ids to the base class.
 */
package com.solvivio.android.viewer.ui.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.solvivio.android.common.ui.login.LoginActivity;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;

public class ViewerLoginActivity extends LoginActivity {

	private enum DialogType {
		PROGRESS;

		/**
		 * Maps a showDialog id back to a DialogType by ordinal, so PROGRESS is id 0. An id at or
		 * past the enum's size throws ArrayIndexOutOfBoundsException before the switch runs.
		 */
		static DialogType getByOrdinal(int ordinal) {
			return values()[ordinal];
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected boolean isDriver() {
		return false;
	}

	@Override
	protected String getHTTPUserAgent() {
		return CommonAndroidUtils.getMyHTTPUserAgent(getBaseContext());
	}

	@Override
	protected void startMain() {
		startActivity(new Intent(getBaseContext(), CatalogActivity.class));
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		switch (DialogType.getByOrdinal(id)) {
		case PROGRESS:

			ProgressDialog pdialog = new ProgressDialog(this);
			dialog = pdialog;

			pdialog.setTitle(R.string.alert_logging_in);
			// Not cancelable, so Back cannot dismiss the spinner while logging in.
			pdialog.setCancelable(false);
			pdialog.setIndeterminate(true);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
}
