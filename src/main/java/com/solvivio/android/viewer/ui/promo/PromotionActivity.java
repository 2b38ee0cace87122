/*
 * Lets a user apply a promo code. Tapping the apply button runs ApplyPromoTask. The task shows a
 * spinner, then sends the stored token and the typed code through the shared client connection off
 * the main thread. It hides the spinner afterwards and toasts success when a result comes back.
 * Back opens the catalog instead of finishing.
 */
package com.solvivio.android.viewer.ui.promo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.general.NavigationDrawerFragment;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.general.ViewerNavigationDrawerFragment;
import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.model.dto.ApplyPromoInfo;
import com.solvivio.common.model.exceptions.EazeException;

public class PromotionActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_promo);

		// set up the drawer
		NavigationDrawerFragment navigationDrawerFragment = (ViewerNavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// The cast above needs the layout's navigation_drawer fragment to be a
		// ViewerNavigationDrawerFragment, or onCreate throws ClassCastException.
		navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		findViewById(R.id.btn_apply).setOnClickListener(mApplyClickListener);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Every dialog id yields the same please-wait spinner; ApplyPromoTask uses id 0.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(R.string.please_wait);
		dialog.setCancelable(false);
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return dialog;
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(getBaseContext(), CatalogActivity.class));
	}

	private class ApplyPromoTask extends AsyncTask<Void, Void, ApplyPromoInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Id 0 is shown here and removed with removeDialog in onPostExecute, so the dialog is
			// rebuilt on each apply.
			showDialog(0);
		}

		@Override
		protected ApplyPromoInfo doInBackground(Void... params) {
			ApplyPromoInfo info = null;
			ClientConnection cc = AndroidClientConnection.getInstance();

			String token = Storage.getInstance(getBaseContext()).get("token", "");

			String promoCode = ((EditText) findViewById(R.id.promo_code)).getText().toString();

			try {
				info = cc.applyPromo(token, promoCode);
			}
			catch (EazeException e) {
				Logger.log(e, Logger.LoggerLevel.ERROR);
				Notificator.error(PromotionActivity.this, e);
			}

			// Stays null when applyPromo threw, and onPostExecute then shows no success toast.
			return info;
		}

		@Override
		protected void onPostExecute(ApplyPromoInfo result) {
			super.onPostExecute(result);
			removeDialog(0);

			if (result != null) {
				Notificator.toast(PromotionActivity.this, getResources().getString(R.string.success), Notificator.Mode.CONFIRM);
			}
		}
	}

	private final View.OnClickListener mApplyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new task on each click, since an AsyncTask instance can execute only once.
			new ApplyPromoTask().execute();
		}
	};
}
