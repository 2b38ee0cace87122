/*
 * Checks the side menu of the catalog and profile screens: which items it lists signed in and
 * signed out, which screen or link each one starts, how the current screen's row is marked, and
 * sign-out. Items are clicked through pick, which returns the intent the activity started, or
 * null; screen turns that intent into a class name. Sign-out goes through a confirmation dialog,
 * after which the test waits for the token to leave Storage and for the server to refuse the old
 * token. It then builds a signed-out catalog from the restart intent and checks its shorter menu.
 */
package com.solvivio.android.viewer.ui.general;

import static com.solvivio.android.viewer.ui.catalog.CatalogActivityTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.catalog.CatalogActivityTest;
import com.solvivio.android.viewer.ui.login.ViewerLoginActivity;
import com.solvivio.android.viewer.ui.profile.ViewerProfileActivity;
import com.solvivio.android.viewer.ui.promo.PromotionActivity;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.exceptions.EazeException;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class NavigationDrawerTest {
    @Rule public StandIn standIn = new StandIn();

    private static ListView menu(Activity a) {
        // The menu is the list inside the navigation drawer view, not the screen's content list.
        return (ListView) a.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
    }

    /** Picks the item; returns the screen it starts. */
    private static Intent pick(Activity a, int position) {
        // Passes the row view, its position and an id equal to the position, as a tap on a visible
        // row would.
        menu(a).performItemClick(menu(a).getChildAt(position), position, position);
        // Null when the item started nothing, as with sign out, which asks first.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screen(Activity a, int position) {
        // Fails on an item that starts nothing; use pick for those.
        return pick(a, position).getComponent().getClassName();
    }

    @Test
    public void drawerOpensScreensByMenuAndSignsOut() throws Exception {
        SignedInUser user = standIn.signIn("nav@example.com", "secret1");
        CatalogActivity a = CatalogActivityTest.start();
        ListView menu = menu(a);
        assertEquals(Arrays.asList("Catalog", "Profile", "Enter promo code", "Help", "Sign out"), items(menu));
        // Item 0 is checked on the catalog, and its row text uses the default context colour.
        assertEquals(0, menu.getCheckedItemPosition());
        assertEquals(a.getResources().getColor(R.color.default_context_color),
                ((TextView) menu.getChildAt(0).findViewById(android.R.id.text1)).getCurrentTextColor());

        assertEquals(ViewerProfileActivity.class.getName(), screen(a, 1));
        assertEquals(PromotionActivity.class.getName(), screen(a, 2));
        // Help opens a link rather than an activity.
        assertEquals(a.getString(R.string.link_eaze_support), pick(a, 3).getDataString());
        assertEquals(CatalogActivity.class.getName(), screen(a, 0));

        // sign out asks first, then ends the session, clears the token and shows the catalog signed out
        assertEquals(null, pick(a, 4));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.confirmation_sign_out), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sign-out is done once the token key is gone from Storage.
        StandIn.waitUntil(() -> !Storage.getInstance(a).contains("token"));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK, so the signed-out catalog replaces every screen below it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Polls the server with the old token until the call throws, showing the session was ended
        // on the server and not only on the device.
        StandIn.waitUntil(() -> {
            try { standIn.client().getUserStatus(user.getxAuthToken(), user.getId()); return false; } catch (EazeException e) { return true; }
        });

        // Built from the restart intent, as the system would start it.
        CatalogActivity signedOut = Robolectric.buildActivity(CatalogActivity.class, next).setup().get();
        // Signed out, Profile, promo and Sign out are gone and Sign in is added.
        assertEquals(Arrays.asList("Catalog", "Help", "Sign in"), items(menu(signedOut)));
        assertEquals(ViewerLoginActivity.class.getName(), screen(signedOut, 2));
        // The catalog finishes when Sign in is picked.
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void profileRowSaysUnverifiedWhileTheProfileIsUnverified() throws Exception {
        standIn.signIn("unverified@example.com", "secret1");
        ViewerProfileActivity profile = Robolectric.buildActivity(ViewerProfileActivity.class).setup().get();
        ListView menu = menu(profile);
        // The badge shows only after the profile status loads, so the test waits for the row to
        // exist and for its text2 to become visible.
        StandIn.waitUntil(() -> menu.getChildCount() > 1
                && menu.getChildAt(1).findViewById(android.R.id.text2).getVisibility() == View.VISIBLE);
        assertEquals(1, menu.getCheckedItemPosition());
        assertEquals("Unverified", ((TextView) menu.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
        // Row 0 carries no badge.
        assertEquals(View.GONE, menu.getChildAt(0).findViewById(android.R.id.text2).getVisibility());
    }
}
