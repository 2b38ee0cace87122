/*
 * Provides the viewer app's side menu, extending the shared drawer fragment with this app's items
 * and actions. The menu array is chosen by whether a saved token exists, and the highlighted row
 * follows the type of the current activity. A tap is routed by comparing the tapped row's text
 * with menu string resources. Rows also get an "unverified" marker on the profile item, and top
 * dividers on the first and last rows.
 */
package com.solvivio.android.viewer.ui.general;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.adapters.SelectableItemAdapter;
import com.solvivio.android.common.ui.general.NavigationDrawerFragment;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.common.utils.Notificator;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.login.ViewerLoginActivity;
import com.solvivio.android.viewer.ui.profile.ViewerProfileActivity;
import com.solvivio.android.viewer.ui.promo.PromotionActivity;

public class ViewerNavigationDrawerFragment extends NavigationDrawerFragment {

	@Override
	protected void selectItem(int position) {
		// The base class handles selection first; the action is then picked by the row's text, so
		// a branch only matches while the menu array and these strings hold the same text.
		super.selectItem(position);
		ListView listView = (ListView) getView().findViewById(R.id.list);
		String item = listView.getAdapter().getItem(position).toString();
		if (getResources().getString(R.string.menu_item_sign_out).equals(item)) {
			// Sign-out goes through the shared helper, with a confirmation message and
			// CatalogActivity as the screen class.
			CommonAndroidUtils.signOut(getActivity(), R.string.confirmation_sign_out, CatalogActivity.class, null);
		} else if (getResources().getString(R.string.menu_item_sign_in).equals(item)) {
			startActivity(new Intent(getActivity(), ViewerLoginActivity.class));
			// The current screen is finished so the login screen replaces it.
			getActivity().finish();
		} else if (getResources().getString(R.string.menu_item_catalog).equals(item)) {
			startActivity(new Intent(getActivity(), CatalogActivity.class));
		} else if (getResources().getString(R.string.menu_item_profile).equals(item)) {
			startActivity(new Intent(getActivity(), ViewerProfileActivity.class));
		} else if (getResources().getString(R.string.menu_item_enter_promo_code).equals(item)) {
			startActivity(new Intent(getActivity(), PromotionActivity.class));
		} else if (getResources().getString(R.string.menu_item_help).equals(item)) {
			// Help opens the support link in whichever app handles ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getResources().getString(
					R.string.link_eaze_support))));
		} else {
			// Any text that matches none of the menu strings falls through to a placeholder
			// message.
			Notificator.dummyMessage(getActivity());
		}
	}

	@Override
	protected boolean isNotificationRequired() {
		return false;
	}

	@Override
	protected int getSelectedItem() {
		// Example: inside CatalogActivity this returns 0 and highlights the first row, while an
		// unlisted activity gets -1. The value is passed to the adapter as its selected position.
		int result;
		if (getActivity() instanceof CatalogActivity) {
			result = 0;
		} else if (getActivity() instanceof ViewerProfileActivity) {
			result = 1;
		} else if (getActivity() instanceof PromotionActivity) {
			result = 2;
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_navigation_drawer_main;
	}

	@Override
	protected ListAdapter getNavigationDrawerAdapter() {
		// A missing or empty "token" in Storage (default "") picks the signed-out menu; any other
		// value picks the signed-in one.
		return new NavigationDrawerItemAdapter(getActivity(), TextUtils.isEmpty(Storage.getInstance(getActivity()).get(
				"token", "")) ? R.array.menu_items_not_logged_in : R.array.menu_items_logged_in,
				getSelectedItem());
	}

	@SuppressLint("NewApi")
	private final class NavigationDrawerItemAdapter extends SelectableItemAdapter {

		public NavigationDrawerItemAdapter(Context context, int arrayResourceId, int selectedItemPosition) {
			super(context, R.layout.navigation_drawer_item, android.R.id.text1, arrayResourceId, selectedItemPosition,
					APPLY_TO_VIEW);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			String itemString = getItem(position);
			TextView alert = (TextView) view.findViewById(android.R.id.text2);
			// Only the profile row can show the marker, and only when isProfileUnverified() holds;
			// every other row hides the recycled text2.
			if (getResources().getString(R.string.menu_item_profile).equals(itemString)) {
				alert.setText(getResources().getString(R.string.unverified));
				alert.setVisibility(isProfileUnverified() ? View.VISIBLE : View.GONE);
			} else {
				alert.setVisibility(View.GONE);
			}

			if (alert.getVisibility() == View.VISIBLE) {
				// Both branches place the marker at text1's width minus the horizontal margin;
				// newer versions set a start margin, and older ones set a left margin.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					((RelativeLayout.LayoutParams) alert.getLayoutParams()).setMarginStart(view.findViewById(
							android.R.id.text1).getWidth()
							- getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
				} else {
					((RelativeLayout.LayoutParams) alert.getLayoutParams()).setMargins(
							view.findViewById(android.R.id.text1).getWidth()
									- getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, 0, 0);
				}
			}

			View divider = view.findViewById(R.id.divider_top);
			// Example: with six rows, positions 0 and 5 show divider_top and the other four hide
			// it, which also resets recycled rows.
			divider.setVisibility(position == 0 || position == getCount() - 1 ? View.VISIBLE : View.GONE);

			return view;
		}

	}
}
