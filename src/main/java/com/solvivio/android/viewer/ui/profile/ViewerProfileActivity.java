/*
 * Viewer variant of the shared profile screen that supplies the viewer navigation drawer.
 */
package com.solvivio.android.viewer.ui.profile;

import android.content.Intent;

import com.solvivio.android.common.ui.general.NavigationDrawerFragment;
import com.solvivio.android.common.ui.profile.ProfileActivity;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.general.ViewerNavigationDrawerFragment;

public class ViewerProfileActivity extends ProfileActivity {

	@Override
	protected NavigationDrawerFragment getNavigationDrawer() {
		return new ViewerNavigationDrawerFragment();
	}

	/**
	 * Opens CatalogActivity without calling super, so Back does not finish this screen.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getBaseContext(), CatalogActivity.class));
	}
}
