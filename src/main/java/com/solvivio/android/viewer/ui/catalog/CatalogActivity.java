/*
 * A screen that lists the product catalog, with one action bar tab per product type and a drawer
 * that filters by strain. Until a valid list has been applied, resuming runs two chained
 * background tasks behind a progress dialog: settings first, then products. productListInfo stores
 * each valid result, rebuilds the list and tabs through fillUi, and sets up the strain drawer.
 * Choosing a tab scrolls to the first product of that type, and scrolling selects the tab of the
 * middle visible product. The init flag, list, strain and scroll position are kept in the saved
 * state bundle.
 */
package com.solvivio.android.viewer.ui.catalog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.signup.SignupActivity;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.viewer.Constants;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.ui.general.ViewerNavigationDrawerFragment;
import com.solvivio.common.model.dto.CategoryInfo;
import com.solvivio.common.model.dto.ProductInfo;
import com.solvivio.common.model.dto.ProductListInfo;
import com.solvivio.common.model.dto.ProductListRequestInfo;
import com.solvivio.common.model.dto.ProductTypeInfo;
import com.solvivio.common.model.dto.SettingsInfo;
import com.solvivio.common.model.exceptions.EazeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CatalogActivity extends ActionBarActivity {
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_IS_INITED = "isInited";
    private static final String KEY_PRODUCTS = "products";
    private static final String KEY_VIEW_POSITION = "viewPosition";
    private static final String KEY_STRAIN = "strain";

    /**
     * Dialog ids are enum ordinals. showDialog and removeDialog pass PROGRESS.ordinal(), and
     * onCreateDialog maps the id back, so every id must be a valid ordinal.
     */
    private enum DialogType {
        PROGRESS;

        static DialogType getByOrdinal(int ordinal) {
            return DialogType.values()[ordinal];
        }
    }

    /**
     * The products currently shown, after the strain filter. This instance is handed to the
     * adapter in onCreate, and fillUi clears and refills it in place.
     */
    private final List<ProductInfo> mProducts = new ArrayList<>();
    /**
     * The display name of the chosen strain, or null when there is no filter.
     */
    private String mSelectedStrain;

    private ListView mContainer;
    private CatalogAdapter mCatalogAdapter;
    /**
     * The full, unfiltered result from the last valid load. It is written to Storage and to the
     * saved state.
     */
    private ProductListInfo mProductList;
    private boolean mIsInited = false;
    /**
     * True while onScroll selects a tab, so onTabSelected skips its scroll and the list is not
     * pulled back to that type's first product.
     */
    private boolean mNoTabListenerUpdate = false;

    private final StrainFilterFragment.OnStrainSelectedListener mStrainClickListener = new StrainFilterFragment.OnStrainSelectedListener() {
        @Override
        public void onStrainSelected(int position, final String strain) {
            // Position 0 clears the filter, and any other position filters by the given strain
            // name. Either way the list and tabs are rebuilt.
            mSelectedStrain = position == 0? null : strain;
            fillUi();
        }
    };

    private final View.OnClickListener mCategoryFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View drawer = CatalogActivity.this.findViewById(R.id.filter_drawer);
            DrawerLayout drawerLayout = (DrawerLayout)CatalogActivity.this.findViewById(R.id.drawer_layout);
            if(drawerLayout.isDrawerOpen(drawer)) {
                drawerLayout.closeDrawer(drawer);
            } else {
                drawerLayout.openDrawer(drawer);
            }
        }
    };

    private final AbsListView.OnScrollListener mProductsScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The middle visible row. For example, firstVisibleItem 10 and visibleItemCount 6 give
            // 10 + 3 = 13.
            final int position = firstVisibleItem + visibleItemCount / 2;

            // Skipped when that index is past the end of the list, or no tab is shown because no
            // product has a type.
            if(totalItemCount > position && getSupportActionBar().getSelectedTab() != null) {
                mNoTabListenerUpdate = true;
                final ActionBar ab = getSupportActionBar();
                final ProductInfo productInfo = mProducts.get(position);
                final ProductTypeInfo productTypeInfo = (ProductTypeInfo) ab.getSelectedTab().getTag();
                // Tabs change only when the middle product has a type that differs from the
                // selected tab.
                if(productInfo.getProductTypeId() != null && productInfo.getProductTypeId() != productTypeInfo.getId()) {
                    // Looks for the tab tagged with the product's type. If no tab matches, the
                    // current selection stays.
                    for(int i = 0; i < ab.getTabCount(); i++) {
                        final ActionBar.Tab tab = ab.getTabAt(i);
                        if(((ProductTypeInfo) tab.getTag()).getId() == productInfo.getProductTypeId()) {
                            ab.selectTab(tab);
                            break;
                        }
                    }
                }
                mNoTabListenerUpdate = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        mContainer = (ListView) findViewById(R.id.container);
        mCatalogAdapter = new CatalogAdapter(this, mProducts);
        mContainer.setAdapter(mCatalogAdapter);
        mContainer.setOnScrollListener(mProductsScrollListener);
        mContainer.setEmptyView(findViewById(R.id.empty_container_text));

        ViewerNavigationDrawerFragment navigationDrawerFragment = (ViewerNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout));

        // The restored list applies only while signup is pending, because the else branch below
        // replaces it from Storage.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(KEY_IS_INITED)) {
                mIsInited = savedInstanceState.getBoolean(KEY_IS_INITED);
            }
            if(savedInstanceState.containsKey(KEY_PRODUCTS)) {
                mProductList = (ProductListInfo) savedInstanceState.getSerializable(KEY_PRODUCTS);
            }
            if(savedInstanceState.containsKey(KEY_STRAIN)) {
                mSelectedStrain = savedInstanceState.getString(KEY_STRAIN);
            }
            if(savedInstanceState.containsKey(KEY_VIEW_POSITION)) {
                // The saved row is selected once the list is laid out, after the held list has
                // been applied again.
                final int viewPosition = savedInstanceState.getInt(KEY_VIEW_POSITION);
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mContainer.setSelection(viewPosition);
                    }
                });
            }
        }

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setCustomView(R.layout.catalog_actionbar);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // A stored registration page of 0 or more sends the user to signup and clears this task.
        // -1 is the default when nothing is stored.
        if(Storage.getInstance(getBaseContext()).get("registrationPage", -1).intValue() > -1) {
            Intent intent = new Intent(getBaseContext(), SignupActivity.class);
            intent.putExtra("isDriver", false);
            intent.putExtra("class", getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Shows the list stored by the last successful load. If that list is valid,
            // productListInfo also sets mIsInited.
            mProductList = Storage.getInstance(getBaseContext()).get(Constants.KEY_RECENT_PRODUCTS,
                    new ProductListInfo());
            productListInfo(mProductList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mIsInited becomes true once any valid list has passed through productListInfo, including
        // the stored one from onCreate. Until then, resuming starts the settings and product
        // fetch; after that it only applies the held list again.
        if(!mIsInited) {
            new SettingsGetterTask().execute();
        } else {
            productListInfo(mProductList);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_INITED, mIsInited);
        outState.putSerializable(KEY_PRODUCTS, mProductList);
        outState.putInt(KEY_VIEW_POSITION, getViewPosition());
        outState.putString(KEY_STRAIN, mSelectedStrain);
    }

    @SuppressLint("InflateParams")
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;

        // Maps the numeric id back to a DialogType. PROGRESS builds a spinner dialog that the user
        // cannot cancel.
        switch(DialogType.getByOrdinal(id)) {
        case PROGRESS:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setTitle(R.string.alert_wait);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            break;
        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }

        return dialog;
    }

    List<CategoryInfo> getCategories() {
        // Returns an empty list rather than null before any list is loaded.
        return mProductList != null? mProductList.getCategories() : Collections.<CategoryInfo> emptyList();
    }

    /**
     * The adapter index of the middle visible row. With rows 2 to 7 visible, (7 - 2) / 2 = 2, plus
     * 2 gives 4.
     */
    private int getViewPosition() {
        return mContainer.getFirstVisiblePosition()
                + (mContainer.getLastVisiblePosition() - mContainer.getFirstVisiblePosition()) / 2;
    }

    private void fillUi() {
        // Works on a copy, so mProductList keeps the full list. It needs mProductList with
        // non-null products and types, which productListInfo checks before calling.
        final List<ProductInfo> products = new ArrayList<>(mProductList.getProducts());
        if(mSelectedStrain != null) {
            Iterator<ProductInfo> productIterator = products.iterator();
            while(productIterator.hasNext()) {
                final ProductInfo product = productIterator.next();
                // Keeps only products whose category display name equals the selected strain
                // exactly, with case counting.
                if(!product.getCategory().getDisplayName().equals(mSelectedStrain)) {
                    productIterator.remove();
                }
            }
        }
        final List<ProductTypeInfo> types = new ArrayList<>(mProductList.getTypes());
        Iterator<ProductTypeInfo> typeIterator = types.iterator();

        // Drops each type that no remaining product has, so tabs appear only for types still
        // present after filtering.
        typeLoop:
        while(typeIterator.hasNext()) {
            ProductTypeInfo productType = typeIterator.next();

            for(ProductInfo product : products) {
                if(product.getProductTypeId() != null && product.getProductTypeId().intValue() == productType.getId()) {
                    continue typeLoop;
                }
            }
            typeIterator.remove();
        }

        // The shown list is swapped before the tabs are rebuilt, so the first new tab scrolls
        // within it, and the adapter is notified last.
        mProducts.clear();
        mProducts.addAll(products);

        final ActionBar ab = getSupportActionBar();
        ab.removeAllTabs();

        for(ProductTypeInfo type : types) {
            ActionBar.Tab t = ab.newTab();
            t.setText(type.getDisplayName());
            t.setTag(type);
            t.setTabListener(new ActionBar.TabListener() {
                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { /* empty */ }
                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { /* empty */ }

                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    // Scrolls to the first shown product of this tab's type. This is skipped while
                    // onScroll is the one selecting the tab.
                    if(!mNoTabListenerUpdate) {
                        for(int i = 0; i < mProducts.size(); i++) {
                            if((mProducts.get(i).getProductTypeId() == null)
                                    || (mProducts.get(i).getProductTypeId().intValue()
                                            != ((ProductTypeInfo)tab.getTag()).getId())) {
                                continue;
                            }

                            mNoTabListenerUpdate = true;
                            mContainer.smoothScrollToPosition(i);
                            mNoTabListenerUpdate = false;
                            break;
                        }
                    }
                }
            });
            ab.addTab(t);
        }

        mCatalogAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores a null result and any result missing categories, products or types, which leaves the
     * list, the init flag and the drawer as they were. A valid result is stored for the next
     * launch, shown, and used to set up the strain drawer.
     */
    private void productListInfo(ProductListInfo result) {
        if(result != null && result.getCategories() != null
                && result.getProducts() != null && result.getTypes() != null) {
            mProductList = result;
            Storage.getInstance(getBaseContext()).set(Constants.KEY_RECENT_PRODUCTS, mProductList);

            // The middle row is read before fillUi changes the list and is selected again
            // afterwards, so the scroll position holds across the refresh.
            final int viewPosition = getViewPosition();
            fillUi();

            // Strain names for the drawer, in category order.
            String[] s = new String[result.getCategories().size()];

            for(int i = 0; i < result.getCategories().size(); i++) {
                s[i] = result.getCategories().get(i).getDisplayName();
            }

            mIsInited = true;
            StrainFilterFragment strainFilterDrawerFragment =
                    (StrainFilterFragment) getSupportFragmentManager().findFragmentById(R.id.filter_drawer);
            // The drawer setup, the filter button listener and the reselection are all skipped
            // when the filter fragment is absent.
            if(strainFilterDrawerFragment != null) {
                strainFilterDrawerFragment.setUp(R.id.filter_drawer, (DrawerLayout)findViewById(R.id.drawer_layout),
                        s, mSelectedStrain, mStrainClickListener);
                getSupportActionBar().getCustomView().
                        findViewById(R.id.btn_category_filter).setOnClickListener(mCategoryFilterClickListener);
                // Every caller runs on the UI thread, so runOnUiThread runs this at once instead
                // of posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContainer.setSelection(viewPosition);
                    }
                });
            }
        }
    }

    /**
     * Runs first. It fetches settings with the stored token and stores the app URL that the
     * more-info button falls back to. It then starts the product fetch whether or not settings
     * arrived.
     */
    private class SettingsGetterTask extends AsyncTask<Void, Void, SettingsInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DialogType.PROGRESS.ordinal());
        }

        @Override
        protected SettingsInfo doInBackground(Void... params) {
            SettingsInfo settings = null;

            try {
                settings = AndroidClientConnection.getInstance().getSettings(
                        Storage.getInstance(getBaseContext()).get("token", ""));
            } catch (EazeException e) {
                // A failure goes to the shared handler, and the task returns null.
                CommonAndroidUtils.onException(CatalogActivity.this, e);
            }

            return settings;
        }

        @Override
        protected void onPostExecute(SettingsInfo result) {
            super.onPostExecute(result);

            if(result != null) {
                Storage.getInstance(getBaseContext()).set(Constants.KEY_SITE_URL, result.getAppUrl());
            }

            // This dialog is removed before the next task shows its own, so only one is open at a
            // time.
            removeDialog(DialogType.PROGRESS.ordinal());
            new ProductsGetterTask().execute();
        }
    }

    /**
     * Fetches products for the stored zip code, using the stored token.
     */
    private class ProductsGetterTask extends AsyncTask<Void, Void, ProductListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DialogType.PROGRESS.ordinal());
        }

        @Override
        protected ProductListInfo doInBackground(Void... params) {
            ProductListInfo products = null;

            try {
                ProductListRequestInfo request = new ProductListRequestInfo();
                request.setZipCode(Storage.getInstance(getBaseContext())
                        .get(Constants.KEY_ZIP_CODE, ""));
                products = AndroidClientConnection.getInstance().getProducts(
                       Storage.getInstance(getBaseContext()).get("token", ""),
                       request);

            } catch (EazeException e) {
                CommonAndroidUtils.onException(CatalogActivity.this, e);
            }

            return products;
        }

        @Override
        protected void onPostExecute(ProductListInfo result) {
            super.onPostExecute(result);
            // A null result from a failed fetch is dropped by productListInfo, so whatever was
            // shown stays.
            productListInfo(result);
            removeDialog(DialogType.PROGRESS.ordinal());
        }
    }
}
