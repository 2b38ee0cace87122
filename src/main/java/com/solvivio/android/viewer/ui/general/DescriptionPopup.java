/*
 * Static helpers that show a dialog listing terms, each with a title, pronunciation and
 * description, in rows built from description_popup_item. Click-listener factories capture the
 * items so that a view opens the dialog on tap. The chemicals listener covers THC and CBD using
 * string resources.
 */
package com.solvivio.android.viewer.ui.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvivio.android.viewer.R;

public final class DescriptionPopup {

	private DescriptionPopup() {

	}

	public static class DescriptionItem {
		final String mTitle;
		final String mPronounciation;
		final String mDescription;

		public DescriptionItem(String title, String pronounciation, String description) {
			mTitle = title;
			mPronounciation = pronounciation;
			mDescription = description;
		}
	}

	private static class DescriptionItemsAdapter extends ArrayAdapter<DescriptionItem> {

		public DescriptionItemsAdapter(Activity context, DescriptionItem[] objects) {
			super(context, R.layout.description_popup_item, R.id.title, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// ArrayAdapter has already put the item's toString into R.id.title, so that text is
			// replaced with the real title.
			DescriptionItem item = getItem(position);
			((TextView) view.findViewById(R.id.title)).setText(item.mTitle);
			((TextView) view.findViewById(R.id.pronounciation)).setText(item.mPronounciation);
			((TextView) view.findViewById(R.id.description)).setText(item.mDescription);

			return view;
		}

	}

	public static final View.OnClickListener getShowDescriptionClickListener(final Activity context,
			final DescriptionItem[] descriptions) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDescriptionDialog(context, descriptions);
			}
		};
	}

	/**
	 * The strings are read once when the listener is built, so every later tap shows the same two
	 * entries.
	 */
	public static final View.OnClickListener getChemicalsDescriptionClickListener(final Activity activity) {
		return getShowDescriptionClickListener(activity, new DescriptionItem[] {
				new DescriptionItem(activity.getResources().getString(R.string.thc), activity.getResources()
						.getString(R.string.thc_pronounciation), activity.getResources()
						.getString(R.string.thc_description)),
				new DescriptionItem(activity.getResources().getString(R.string.cbd), activity.getResources()
						.getString(R.string.cbd_pronounciation), activity.getResources()
						.getString(R.string.cbd_description)) });
	}

	@SuppressLint("InflateParams")
	public static final void showDescriptionDialog(Activity context, DescriptionItem[] descriptions) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// Rows get no click handler, so the list is read-only and the OK button just dismisses the
		// dialog.
		dialog.setAdapter(new DescriptionItemsAdapter(context, descriptions), null);
		dialog.setNegativeButton(android.R.string.ok, null);
		dialog.show();
	}
}
