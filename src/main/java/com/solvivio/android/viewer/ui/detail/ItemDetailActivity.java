/*
 * Shows one product in full, built from the product and category list that the catalog puts in the
 * launching intent. onCreate reads both extras, prepares the strain and chemicals popup listeners,
 * and sets the action bar title with an up button. It then fills the views once. Both the up arrow
 * and the back key go to the catalog through onBackPressed.
 */
package com.solvivio.android.viewer.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.solvivio.android.common.model.EazeDTOWrapper;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.Utils;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.general.DescriptionPopup;
import com.solvivio.common.model.dto.CategoryInfo;
import com.solvivio.common.model.dto.ProductInfo;

import java.util.List;

public class ItemDetailActivity extends ActionBarActivity {

	/**
	 * Extra keys shared with the catalog adapter that starts this screen; the product is read back
	 * as a Serializable and the categories as a list of parcelable wrappers.
	 */
	public static final String KEY_PRODUCT = "product";
	public static final String KEY_CATEGORIES = "categories";

	private final AQuery mAq = new AQuery(this);

	private ProductInfo mProduct;

	private List<CategoryInfo> mCategories;

	private View.OnClickListener mChemicalsClickListener;

	private View.OnClickListener mStrainClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_item_detail);

		// The product extra must be present, because its category and name are read right away
		// below.
		mProduct = (ProductInfo) getIntent().getSerializableExtra(KEY_PRODUCT);
		mCategories = EazeDTOWrapper.fromWrappersList(getIntent().getParcelableArrayListExtra(KEY_CATEGORIES));

		mChemicalsClickListener = DescriptionPopup.getChemicalsDescriptionClickListener(this);
		// Both listeners are built before fillView, which attaches them.
		mStrainClickListener = Utils.getStrainPopupClickListener(this, mProduct.getCategory(), mCategories);

		getSupportActionBar().setTitle(mProduct.getDisplayName());
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		fillView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action bar's up arrow is handled like the back key, so both return to the catalog.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Goes back to the catalog below, which clears this screen off the stack, rather than
		// starting another catalog on top.
		startActivity(new Intent(getBaseContext(), CatalogActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	private void fillView() {
		// The picture is requested at the screen's full width in pixels.
		mAq.id(R.id.image).image(
				CommonAndroidUtils.getSizedEazePictureUrl(mProduct.getPhotoUrl(), getResources().getDisplayMetrics().widthPixels));

		// Raised above its siblings so the title is drawn over the image.
		mAq.id(R.id.title).text(mProduct.getName()).getView().bringToFront();

		mAq.id(R.id.btn_strain).text(mProduct.getCategory().getDisplayName())
				.textColor(Utils.getStrainColor(getBaseContext(), mProduct.getCategory(), mCategories))
				.background(Utils.getStrainButtonBackground(mProduct.getCategory(), mCategories))
				.clicked(mStrainClickListener);

		// Unlike the catalog row, the description here is always shown in full with no toggle, and
		// it is hidden when empty.
		mAq.id(R.id.description).visibility(TextUtils.isEmpty(mProduct.getDescription()) ? View.GONE : View.VISIBLE)
				.text(mProduct.getDescription()).getTextView().setSingleLine(false);

		String formattedThcCbd = Utils.formatChemicals(mProduct, this);
		if (formattedThcCbd != null) {
			mAq.id(R.id.btn_chemicals).visible()
					.text(getResources().getString(R.string.format_placeholder_chemicals, formattedThcCbd))
					.clicked(mChemicalsClickListener);
		} else {
			mAq.id(R.id.btn_chemicals).gone();
		}

		ViewGroup container = (ViewGroup) mAq.id(R.id.quantity_price_picker_container).getView();
		// Cleared before the more-info button is added so the container holds only that one
		// button.
		container.removeAllViews();
		container.addView(Utils.getMoreInfoButton(this, mProduct));
	}

}
