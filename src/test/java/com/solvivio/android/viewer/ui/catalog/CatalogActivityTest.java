/*
 * Drives the catalog screen under Robolectric against the StandIn rule's server and client,
 * checking the product list, its type tabs, pictures, the strain filter drawer, the explanation
 * popups, the list cached in Storage, and the empty and error states. The static helpers start,
 * row, items and moreInfo are also used by other screens' tests. Tests that need a signed-in
 * catalog call standIn.signIn before start, and any value put in Storage before an activity is
 * built is what that activity reads. start returns only once the list has rows, so a test
 * expecting an empty catalog builds its activity directly.
 */
package com.solvivio.android.viewer.ui.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.viewer.Constants;
import com.solvivio.android.viewer.R;
import com.solvivio.common.model.dto.ProductInfo;
import com.solvivio.common.model.dto.ProductListInfo;
import com.solvivio.common.model.dto.ProductListRequestInfo;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(AppTestRunner.class)
public class CatalogActivityTest {
    @Rule public StandIn standIn = new StandIn();

    /** Starts the catalog in touch mode, as a user's tap finds it, and waits for its products. */
    public static CatalogActivity start() throws Exception {
        // Set before the activity is built, so every view it creates starts in touch mode, as on a
        // screen the user has tapped.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        CatalogActivity a = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // Products arrive after setup returns, so this waits for at least one adapter row; an
        // empty catalog never meets the condition.
        StandIn.waitUntil(() -> list(a).getCount() > 0);
        return a;
    }

    static ListView list(CatalogActivity a) {
        // The product ListView is the view with id container.
        return (ListView) a.findViewById(R.id.container);
    }

    /** The row of the visible product at position. */
    public static View row(CatalogActivity a, int position) {
        // ListView children exist only for rows on screen, so the adapter position is shifted by
        // the first visible one: position 3 with rows from 2 onward on screen gives child 1, and a
        // position off screen gives null.
        return list(a).getChildAt(position - list(a).getFirstVisiblePosition());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static List<String> items(ListView l) {
        List<String> s = new ArrayList<>();
        // Reads the adapter, not the children, so rows off screen are listed too, each by its
        // item's toString.
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            s.add(l.getAdapter().getItem(i).toString());
        return s;
    }

    static List<String> tabs(ActionBar ab) {
        List<String> s = new ArrayList<>();
        for (int i = 0; i < ab.getTabCount(); i++)
            s.add(ab.getTabAt(i).getText().toString());
        return s;
    }

    /**
     * Taps the first child of the row's quantity and price container and checks the data URL of
     * the activity it starts; getNextStartedActivity takes that intent off Robolectric's queue, so
     * each call sees only the next start.
     */
    static void moreInfo(CatalogActivity a, int position, String url) {
        ((ViewGroup) row(a, position).findViewById(R.id.quantity_price_picker_container)).getChildAt(0).performClick();
        assertEquals(url, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void catalogShowsProductsByTypeWithPicturesAndCachesThem() throws Exception {
        // Signed in, so the more-info link below goes to request-delivery rather than the /app
        // link of the signed-out test.
        standIn.signIn("cat@example.com", "secret1");
        // Stored before start, so the first load already uses this zip code.
        Storage.getInstance(RuntimeEnvironment.getApplication()).set(Constants.KEY_ZIP_CODE, "94103");
        CatalogActivity a = start();
        ListView list = list(a);
        ActionBar ab = a.getSupportActionBar();
        // Five products spread over three types, one tab per type.
        assertEquals(5, list.getCount());
        assertEquals(Arrays.asList("Flowers", "Concentrates", "Edibles"), tabs(ab));

        // scrolling down loads each picture from the stand-in and selects the tab of the middle row
        for (int k = 0; k < list.getCount(); k++) {
            // Scrolls one row at a time and waits for row k to be on screen with a picture set, so
            // by the end every row has been shown with its image.
            list.setSelection(k);
            final int position = k;
            StandIn.waitUntil(() -> position <= list.getLastVisiblePosition()
                    && ((ImageView) row(a, position).findViewById(R.id.image)).getDrawable() != null);
        }
        // The last row's picture is decoded 320 pixels wide.
        assertEquals(320, ((BitmapDrawable) ((ImageView) row(a, 4).findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
        assertEquals("Edibles", ab.getSelectedTab().getText());

        // tapping a tab scrolls to its first product
        list.setSelection(0);
        // Waits for the tabs to follow the scroll back to the top, so selecting tab 1 next is a
        // real change of tab.
        StandIn.waitUntil(() -> ab.getSelectedNavigationIndex() == 0);
        ab.selectTab(ab.getTabAt(1));
        // Tab 1 is Concentrates, whose first product is row 3, so the list must scroll until row 3
        // is visible.
        StandIn.waitUntil(() -> list.getLastVisiblePosition() >= 3);
        assertEquals("OG Kush Wax", text(row(a, 3), R.id.title));
        // Row 3 carries product id 4, just as row 0 carries id 1 in the signed-out test.
        moreInfo(a, 3, standIn.server.getRootUrl() + "/request-delivery?productId=4");

        // the next start shows the cached list at once, with no server
        standIn.server.stop();
        // Only create runs, and the server is already stopped, so the five rows and three tabs
        // must come from the list cached by the first activity.
        CatalogActivity next = Robolectric.buildActivity(CatalogActivity.class).create().get();
        assertEquals(5, list(next).getAdapter().getCount());
        assertEquals(3, next.getSupportActionBar().getTabCount());
    }


    /** Lets the main looper run for 40 frames, as a screen's drawing would. */
    static void frames() {
        // 40 steps of 16 ms advance the main looper by 640 ms, letting posted layout and scroll
        // work run.
        for (int i = 0; i < 40; i++)
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listKeepsItsRowOnResumeAndRotation() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The controller is kept so that the same activity can be paused, resumed and recreated.
        ActivityController<CatalogActivity> c = Robolectric.buildActivity(CatalogActivity.class).setup();
        StandIn.waitUntil(() -> list(c.get()).getCount() > 0);
        list(c.get()).setSelection(2);
        StandIn.waitUntil(() -> list(c.get()).getFirstVisiblePosition() == 2);

        // resuming applies the held list again
        c.pause().resume();
        frames();
        // Both the first visible row and a zero scroll offset are checked, so the list must come
        // back at row 2 with no extra offset.
        assertEquals(2, list(c.get()).getFirstVisiblePosition());
        assertEquals(0, list(c.get()).getScrollY());
        // recreate replaces the activity that c.get() returns, which is why the list is looked up
        // again after it.
        c.recreate();
        frames();
        assertEquals(2, list(c.get()).getFirstVisiblePosition());
        assertEquals(0, list(c.get()).getScrollY());
    }

    @Test
    public void productsWithoutATypeAreListedUnderNoTab() throws Exception {
        // Products are fetched straight from the server with the signed-in token, so the cached
        // copy holds the same five products a live load would.
        String token = standIn.signIn("types@example.com", "secret1").getxAuthToken();
        ProductListInfo products = standIn.client().getProducts(token, new ProductListRequestInfo());
        // the list cached by an earlier start, where a product has no type
        products.getProducts().get(2).setProductTypeId(null);
        Storage.getInstance(RuntimeEnvironment.getApplication()).set(Constants.KEY_RECENT_PRODUCTS, products);
        CatalogActivity a = start();
        assertEquals(5, list(a).getCount());
        // Still three tabs: the product without a type adds none.
        assertEquals(Arrays.asList("Flowers", "Concentrates", "Edibles"), tabs(a.getSupportActionBar()));
        // on the way down the product without a type is the middle row
        for (int k = 0; k < 3; k++) {
            // One row per step with frames between, so tab selection runs after each move; the
            // list must still end with row 2 at the top.
            list(a).setSelection(k);
            frames();
        }
        assertEquals(2, list(a).getFirstVisiblePosition());

        // Reuses the same products object, now with every type cleared, and overwrites the cache
        // before the second start.
        for (ProductInfo p : products.getProducts())
            p.setProductTypeId(null);
        Storage.getInstance(RuntimeEnvironment.getApplication()).set(Constants.KEY_RECENT_PRODUCTS, products);
        CatalogActivity b = start();
        // With no typed product there are no tabs, yet the list must still scroll to row 2.
        assertEquals(0, b.getSupportActionBar().getTabCount());
        list(b).setSelection(2);
        frames();
        assertEquals(2, list(b).getFirstVisiblePosition());
    }

    @Test
    public void signedOutMoreInfoOpensTheSiteUrlFromSettings() throws Exception {
        // No signIn here, so row 0 opens the /app link with product id 1 instead of
        // request-delivery.
        moreInfo(start(), 0, standIn.server.getRootUrl() + "/app?productId=1");
    }

    @Test
    public void emptyCatalogOutsideTheDeliveryAreaAndGeneralErrorWithoutServer() throws Exception {
        // A zip code for which the test expects an empty catalog.
        Storage.getInstance(RuntimeEnvironment.getApplication()).set(Constants.KEY_ZIP_CODE, "10001");
        // Built without start, which would wait for rows that never come; instead it waits until
        // the empty result has been cached.
        CatalogActivity a = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        StandIn.waitUntil(() -> Storage.getInstance(a).contains(Constants.KEY_RECENT_PRODUCTS));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_container_text).getVisibility());
        assertEquals(0, a.getSupportActionBar().getTabCount());

        // commit writes synchronously, so the unreachable host is already stored when
        // setPreferences is called on the next line.
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString(com.solvivio.android.common.Constants.KEY_SERVICE_HOST, StandIn.unreachableUrl()).commit();
        CommonAndroidUtils.setPreferences(a);
        // Without this, the first activity's cached list would still be in Storage when b starts.
        Storage.getInstance(a).set(Constants.KEY_RECENT_PRODUCTS, null); // a first start, with nothing cached
        CatalogActivity b = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // With no cache and no reachable host, the general error text is expected.
        StandIn.waitUntil(() -> StandIn.shows(b, b.getString(R.string.error_general)));
    }

    @Test
    public void strainFilterDrawerFiltersProductsAndTabs() throws Exception {
        standIn.signIn("filter@example.com", "secret1");
        CatalogActivity a = start();
        // The filter button sits in the action bar's custom view, not in the activity layout.
        View filterButton = a.getSupportActionBar().getCustomView().findViewById(R.id.btn_category_filter);
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        View filterDrawer = a.findViewById(R.id.filter_drawer);
        ListView strains = (ListView) filterDrawer.findViewById(R.id.list);
        filterButton.performClick();
        slide(drawer, () -> drawer.isDrawerOpen(filterDrawer));
        // The first entry, All, is followed by the strains in server order.
        assertEquals(Arrays.asList("All", "Sativa", "Indica", "Hybrid", "CBD", "Sativa dominant hybrid"), items(strains));

        // Position 3 is Hybrid, with an id equal to the position; picking it also closes the
        // drawer.
        strains.performItemClick(null, 3, 3);
        slide(drawer, () -> !drawer.isDrawerOpen(filterDrawer));
        // One product matches, and only its type's tab remains.
        assertEquals(1, list(a).getCount());
        assertEquals("OG Kush Wax", text(row(a, 0), R.id.title));
        assertEquals(Arrays.asList("Concentrates"), tabs(a.getSupportActionBar()));

        // Picking All restores all five products and the three tabs.
        strains.performItemClick(null, 0, 0);
        StandIn.waitUntil(() -> list(a).getCount() == 5);
        assertEquals(3, a.getSupportActionBar().getTabCount());
    }

    /** Lets a drawer slide until done, computing its scroll each frame as drawing a screen would. */
    static void slide(DrawerLayout d, BooleanSupplier done) {
        // At most 100 frames of 16 ms, 1.6 s of looper time; computeScroll is called by hand
        // because nothing draws under Robolectric, and it is what steps the drawer's animation.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            d.computeScroll();
        }
        // A drawer that never reaches the state fails here, not at a later and less clear
        // assertion.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void strainAndChemicalsButtonsExplainAndDescriptionExpands() throws Exception {
        standIn.signIn("popup@example.com", "secret1");
        CatalogActivity a = start();
        View row = row(a, 0);
        row.findViewById(R.id.btn_strain).performClick();
        assertEquals(Arrays.asList("Sativa", a.getString(R.string.sativa_pronounciation), a.getString(R.string.sativa_description)),
                popupRow(0));

        // Dismissed first, so the next getLatestDialog call finds the chemicals popup rather than
        // this one.
        ShadowAlertDialog.getLatestDialog().dismiss();
        // The chemicals button shows the format string filled with the product's levels.
        assertEquals(a.getString(R.string.format_placeholder_chemicals, "THC 22%, CBD 1%"), text(row, R.id.btn_chemicals));
        row.findViewById(R.id.btn_chemicals).performClick();
        // The THC row comes first and the CBD row second.
        assertEquals(a.getString(R.string.thc_description), popupRow(0).get(2));
        assertEquals(a.getString(R.string.cbd_description), popupRow(1).get(2));

        TextView description = (TextView) row.findViewById(R.id.description);
        assertEquals("A bright, clear-headed sativa.", description.getText().toString());
        // The description stays collapsed to one line until it is tapped.
        assertEquals(1, description.getMaxLines());
        description.performClick();
        assertTrue(description.getMaxLines() > 1);
    }

    /** Title, pronunciation and description of a row of the popup shown. */
    private static List<String> popupRow(int position) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // getView with a null convertView inflates a fresh row, so the popup's list does not need
        // to have laid out its children.
        View v = dialog.getListView().getAdapter().getView(position, null, dialog.getListView());
        return Arrays.asList(text(v, R.id.title), text(v, R.id.pronounciation), text(v, R.id.description));
    }
}
