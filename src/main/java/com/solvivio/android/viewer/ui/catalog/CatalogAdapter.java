/*
 * Binds each ProductInfo to a catalog_item row through a single shared AQuery that is re-pointed
 * at whichever row is being filled. Taps on the title or image open ItemDetailActivity with the
 * product and the hosting CatalogActivity's categories. The strain and THC/CBD buttons open
 * popups, and tapping the description toggles it between one line and full height. The adapter
 * needs its context to be a CatalogActivity, since it casts getContext() both while binding and on
 * click.
 */
package com.solvivio.android.viewer.ui.catalog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solvivio.android.common.model.EazeDTOWrapper;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.Utils;
import com.solvivio.android.viewer.ui.detail.ItemDetailActivity;
import com.solvivio.android.viewer.ui.general.DescriptionPopup;
import com.solvivio.common.model.dto.ProductInfo;

import java.util.List;

class CatalogAdapter extends ArrayAdapter<ProductInfo> {

	/**
	 * Created from the first row that is bound and then recycled onto each later row, so it only
	 * points at the row currently being filled.
	 */
	private AQuery mAq;

	public CatalogAdapter(CatalogActivity activity, List<ProductInfo> objects) {
		super(activity, R.layout.catalog_item, R.id.title, objects);
		// Built once in the constructor because the popup text comes from the activity's resources
		// and the same listener is shared by every row.
		mChemicalsClickListener = DescriptionPopup.getChemicalsDescriptionClickListener(activity);
	}

	private final View.OnClickListener mOpenDetailsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row position is stored as the view's tag at bind time, so the listener reads
			// back whichever product the row shows now.
			Integer position = (Integer) v.getTag();
			ProductInfo product = getItem(position);
			Intent intent = new Intent(getContext(), ItemDetailActivity.class);
			intent.putExtra(ItemDetailActivity.KEY_PRODUCT, product);
			intent.putParcelableArrayListExtra(ItemDetailActivity.KEY_CATEGORIES,
					EazeDTOWrapper.toWrappersList(((CatalogActivity) getContext()).getCategories()));
			getContext().startActivity(intent);
		}
	};

	private final View.OnClickListener mDescriptionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			// A multi-line description collapses to one line and a one-line description expands,
			// so repeated taps toggle between the two.
			tv.setSingleLine(tv.getLineCount() > 1);
			// The full description kept in the tag is set again after the line mode changes.
			tv.setText((CharSequence) tv.getTag());
		}
	};

	private final View.OnClickListener mChemicalsClickListener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductInfo product = getItem(position);

		if (convertView != null) {
			if (convertView.getTag() == product) {
				// this means that current view is already bound to the correct
				// product
				return convertView;
			}
		} else {
			// Only new rows are inflated here, and ArrayAdapter also puts the product's toString
			// into R.id.title, which is overwritten below.
			convertView = super.getView(position, convertView, parent);
		}

		if (mAq == null) {
			mAq = new AQuery(convertView);
		} else {
			mAq.recycle(convertView);
		}

		CatalogActivity activity = (CatalogActivity) getContext();

		mAq.id(R.id.delivery_message).gone();

		mAq.id(R.id.title).text(product.getName()).tag(position).clicked(mOpenDetailsClickListener);

		// The picture URL asks for an image sized to the list's width.
		mAq.id(R.id.image).image(CommonAndroidUtils.getSizedEazePictureUrl(product.getPhotoUrl(), parent.getWidth()))
				.tag(position).clicked(mOpenDetailsClickListener);

		mAq.id(R.id.btn_strain).text(product.getCategory().getDisplayName()).tag(product)
				.textColor(Utils.getStrainColor(activity, product.getCategory(), activity.getCategories()))
				.background(Utils.getStrainButtonBackground(product.getCategory(), activity.getCategories()))
				.clicked(Utils.getStrainPopupClickListener(activity, product.getCategory(), activity.getCategories()));

		String formattedThcCbd = Utils.formatChemicals(product, activity);
		if (formattedThcCbd != null) {
			mAq.id(R.id.btn_chemicals).visible()
					.text(getContext().getResources().getString(R.string.format_placeholder_chemicals, formattedThcCbd))
					.tag(product).clicked(mChemicalsClickListener);
		} else {
			mAq.id(R.id.btn_chemicals).gone();
		}

		// When the description is empty the view is hidden; otherwise its tag keeps the full text
		// for the toggle listener.
		mAq.id(R.id.description).clicked(mDescriptionClickListener);
		if (TextUtils.isEmpty(product.getDescription())) {
			mAq.gone();
		} else {
			mAq.visible().tag(product.getDescription()).text(product.getDescription());
		}

		ViewGroup container = (ViewGroup) mAq.id(R.id.quantity_price_picker_container).getView();
		// Cleared first because a recycled row still holds the button added for its previous
		// product.
		container.removeAllViews();
		container.addView(Utils.getMoreInfoButton(activity, product));

		return convertView;
	}

}
