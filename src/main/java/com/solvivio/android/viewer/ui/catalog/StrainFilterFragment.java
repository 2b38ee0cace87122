/*
 * Shows a drawer list of strain names used to filter the catalog, with an "All" entry added at
 * position zero. The host calls setUp after the view exists, passing the drawer, the strains, the
 * current choice and a listener. Each tap reports the position and name, checks the row, marks it
 * selected and closes the drawer. Positions given to the listener count the "All" row, so strain i
 * of the passed array arrives as position i + 1.
 */
package com.solvivio.android.viewer.ui.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvivio.android.common.ui.adapters.SelectableItemAdapter;
import com.solvivio.android.viewer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StrainFilterFragment extends Fragment {

	/**
	 * Receives the tapped row's position and its text; position 0 is the "All" entry.
	 */
	interface OnStrainSelectedListener {
		void onStrainSelected(int position, String strain);
	}

	private ListView mDrawerListView;
	private View mFragmentContainerView;

	private DrawerLayout mDrawerLayout;

	private StrainFilterAdapter mAdapter;

	private OnStrainSelectedListener mStrainSelectedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_filter_drawer_main, container, false);
		mDrawerListView = (ListView) v.findViewById(R.id.list);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each field is checked for null because taps can arrive before setUp has run, or
				// after setUp returned early with no activity.
				if (mStrainSelectedListener != null) {
					mStrainSelectedListener.onStrainSelected(position,
							(String) mDrawerListView.getAdapter().getItem(position));
				}

				if (mDrawerListView != null) {
					mDrawerListView.setItemChecked(position, true);
				}

				if (mDrawerLayout != null) {
					mDrawerLayout.closeDrawer(mFragmentContainerView);
				}
				if (mAdapter != null) {
					mAdapter.selectItem(position);
				}
			}
		});
		return v;
	}

	/**
	 * Must run after onCreateView, since it sets the adapter on mDrawerListView, and does nothing
	 * when the fragment has no activity. fragmentId names the drawer view that a tap closes.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, String[] strains, String selectedStrain,
			OnStrainSelectedListener strainSelectedListener) {
		if (getActivity() == null) {
			return;
		}
		mDrawerLayout = drawerLayout;
		mStrainSelectedListener = strainSelectedListener;
		mAdapter = createAdapter(getActivity(), strains);
		mDrawerListView.setAdapter(mAdapter);
		if (selectedStrain != null) {
			// Example: strains {"Indica", "Sativa"} with "Sativa" selected match at i = 1 and
			// select row 2 of ["All", "Indica", "Sativa"]; a name that is not found selects
			// nothing here.
			for (int i = 0; i < strains.length; i++) {
				if (strains[i].equals(selectedStrain)) {
					// because "All" has been added to the beginning of array
					mAdapter.selectItem(i + 1);
					break;
				}
			}
		}
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END);
	}

	private StrainFilterAdapter createAdapter(Context context, String[] strains) {
		// Copied into an ArrayList because Arrays.asList is fixed-size and cannot take the
		// inserted "All" entry; the caller's array is left unchanged.
		List<String> strainsList = new ArrayList<String>(Arrays.asList(strains));
		strainsList.add(0, context.getResources().getString(R.string.all));
		return new StrainFilterAdapter(context, strainsList.toArray(new String[strainsList.size()]));
	}

	private final class StrainFilterAdapter extends SelectableItemAdapter {

		private StrainFilterAdapter(Context context, String[] strains) {
			super(context, android.R.layout.simple_list_item_1, android.R.id.text1, strains, 0, APPLY_TO_VIEW);
		}
	}

}
