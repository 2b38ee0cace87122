package com.solvivio.android.common.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solvivio.android.common.R;
import com.solvivio.android.common.ui.model.ProfileItem;
import com.solvivio.android.common.ui.profile.model.ProfileItemGroup;
import com.solvivio.android.common.ui.profile.view.ProfileItemViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One profile page: a heading for each item group, followed by a view for each of its items.
 */
public class ProfilePageFragment extends Fragment {

	private List<ProfileItemGroup> mItemGroups;
	private ProfileEditedListener mProfileListener;

	/**
	 * For the system, which rebuilds the fragment from saved state after the process was killed;
	 * onCreateView then takes the groups from the arguments.
	 */
	public ProfilePageFragment() {
		super();
	}

	/**
	 * Groups are kept by reference, not copied. ProfileActivity marks the instance retained so it
	 * keeps them across configuration changes. The arguments hold them for a rebuilt instance.
	 */
	public ProfilePageFragment(List<ProfileItemGroup> groups) {
		super();
		mItemGroups = groups;
		Bundle args = new Bundle();
		args.putParcelableArrayList(ProfileActivity.KEY_ITEMS, new ArrayList<ProfileItemGroup>(groups));
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;

		if (mItemGroups == null) {
			mItemGroups = getArguments().getParcelableArrayList(ProfileActivity.KEY_ITEMS);
		}

		// A view already built is returned as is, so items are not added twice.
		if (getView() == null) {
			view = inflater.inflate(R.layout.fragment_profile_page, container,
					false);
			AQuery aq = new AQuery(view);

			LinearLayout itemContainer = (LinearLayout) aq.id(R.id.container)
					.getView();
			View h;
			View v;
			int horizontalPadding = getResources().getDimensionPixelSize(
					R.dimen.activity_horizontal_margin);
			int verticalPadding = getResources().getDimensionPixelSize(
					R.dimen.item_vertical_padding);

			for (ProfileItemGroup pg : mItemGroups) {
				h = inflater.inflate(R.layout.inventory_profile_group_item,
						itemContainer, false);
				((TextView) h.findViewById(R.id.name)).setText(pg.getName());
				itemContainer.addView(h);

				for (ProfileItem pi : pg.getItems()) {
					// Each item view reports edits to the listener, which must be set before the
					// view is created.
					v = ProfileItemViewFactory.getView((ProfileActivity) getActivity(),
							aq, pi, mProfileListener);
					v.setBackgroundColor(Color.WHITE);
					v.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
					itemContainer.addView(v);
				}
			}

		} else {
			view = getView();
		}

		return view;
	}

	public void setProfileListener(ProfileEditedListener profileEditedListener) {
		mProfileListener = profileEditedListener;
	}

	public List<ProfileItemGroup> getGroups() {
		// The list is read-only, but the groups and items inside it stay mutable.
		return Collections.unmodifiableList(mItemGroups);
	}

	/**
	 * Listener to process the situation when the user has edited the profile
	 * item
	 */
	public interface ProfileEditedListener {

		void onProfileEdited(ProfileItem editedItem);
	}
}
