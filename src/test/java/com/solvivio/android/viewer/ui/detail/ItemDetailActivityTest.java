/*
 * Follows a product from the catalog into its detail screen and back, and checks that the wrapper
 * list used in parcels keeps null entries in place. The catalog comes from
 * CatalogActivityTest.start. The title tap's intent has its extras passed through
 * StandIn.throughParcel, read back with the test's class loader so the app's own Parcelable
 * classes can be found, and the detail activity is built from that intent. The second test builds
 * its bundle by hand and uses no screen.
 */
package com.solvivio.android.viewer.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivio.android.common.model.EazeDTOWrapper;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.catalog.CatalogActivityTest;
import com.solvivio.common.model.dto.CategoryInfo;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ItemDetailActivityTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void productTitleOpensDetailAndUpAndBackReturnToCatalog() throws Exception {
        standIn.signIn("detail@example.com", "secret1");
        CatalogActivity catalog = CatalogActivityTest.start();
        // Tapping row 0's title is what starts the detail; the intent is read from Robolectric's
        // queue, not run.
        CatalogActivityTest.row(catalog, 0).findViewById(R.id.title).performClick();
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());

        // the extras cross a process boundary as a parcel
        intent.replaceExtras(StandIn.throughParcel(intent.getExtras(), getClass().getClassLoader()));

        // Built from the parcelled intent, so every value checked below must have survived being
        // written and read back.
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        assertEquals("Jack Herer", detail.getSupportActionBar().getTitle());
        assertEquals("Jack Herer", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("Sativa", ((TextView) detail.findViewById(R.id.btn_strain)).getText().toString());
        assertEquals("A bright, clear-headed sativa.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        ImageView image = (ImageView) detail.findViewById(R.id.image);
        // The picture loads after setup, so it is waited for.
        StandIn.waitUntil(() -> image.getDrawable() != null);

        // Up starts the catalog explicitly.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(CatalogActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.onBackPressed();
        // back to the catalog below it, which takes this screen off the stack
        int flags = shadowOf(detail).getNextStartedActivity().getFlags();
        // Only these two flags are masked out, so other flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Test
    public void aWrapperOfNoItemLeavesTheNextWholeInAParcel() {
        CategoryInfo sativa = new CategoryInfo();
        sativa.setName("Sativa");
        Bundle extras = new Bundle();
        // The list holds null before a named category, and toWrappersList wraps both.
        extras.putParcelableArrayList("categories", EazeDTOWrapper.toWrappersList(Arrays.asList(null, sativa)));
        ArrayList<EazeDTOWrapper<CategoryInfo>> read = StandIn.throughParcel(extras, getClass().getClassLoader())
                .getParcelableArrayList("categories");
        List<CategoryInfo> categories = EazeDTOWrapper.fromWrappersList(read);
        // Null stays at index 0 and the category is still whole at index 1, so reading a null
        // wrapper must not consume or skip the next entry's data.
        assertNull(categories.get(0));
        assertEquals("Sativa", categories.get(1).getName());
    }
}
