/*
 * Tests drive the viewer profile screen against the StandIn server. openProfile signs in, opens
 * the catalog, clicks the drawer's second row and builds the profile from the started intent, then
 * waits for two tabs and a page. page, value, buttons and status read the shown page's rows, a
 * row's value view, the save/cancel bar and the verification text. Tests edit, save, cancel,
 * rotate, rebuild from parcelled state and return camera or picker results, then compare the
 * screen with serverProfile's copy. user, controller and profile are set by openProfile and
 * replaced when a test builds a new activity.
 */
package com.solvivio.android.common.ui.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivio.android.common.R;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.profile.ViewerProfileActivity;
import com.solvivio.common.model.dto.BasicInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.dto.UserProfileInfo;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    private SignedInUser user;
    /**
     * The controller is kept so tests can recreate the activity or save its state; profile is
     * reassigned to each new instance.
     */
    private ActivityController<ViewerProfileActivity> controller;
    private ViewerProfileActivity profile;

    /** From the catalog, the app's main screen, through the drawer's profile item, until the tabs are drawn. */
    private void openProfile() throws Exception {
        user = standIn.signIn("pat@example.com", "secret1");
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        ListView drawer = (ListView) catalog.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
        // Position 1 is the drawer's second row; the next two lines assert it started the profile,
        // so a reordered drawer fails here.
        drawer.performItemClick(null, 1, 1);
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ViewerProfileActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(ViewerProfileActivity.class, next).setup();
        profile = controller.get();
        // Setup alone does not wait for both tabs and the page fragment; waitUntil keeps idling
        // the main looper for up to 10 s until they exist.
        StandIn.waitUntil(() -> profile.getSupportActionBar().getTabCount() == 2 && page() != null);
    }

    /** The item rows of the shown page. */
    private ViewGroup page() {
        ProfilePageFragment f = (ProfilePageFragment) profile.getSupportFragmentManager().findFragmentById(R.id.container);
        // Gives null while there is no fragment or no fragment view yet, so polling conditions can
        // test it before the page exists. The rows sit in a view with the same container id inside
        // the fragment's view.
        return f == null || f.getView() == null ? null : (ViewGroup) f.getView().findViewById(R.id.container);
    }

    /** The value view of the item row named name on the shown page. */
    private View value(String name) {
        // Assumes a page is shown; a null page throws here.
        ViewGroup rows = page();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView n = (TextView) rows.getChildAt(i).findViewById(R.id.name);
            // Only rows with a tag count as items, and the first whose name label matches wins.
            if (rows.getChildAt(i).getTag() != null && name.contentEquals(n.getText()))
                return ((ViewGroup) rows.getChildAt(i).findViewById(R.id.placeholder)).getChildAt(0);
        }
        // A missing row fails the test with the row's name, which lets a bare call to value act as
        // an assertion.
        throw new AssertionError("no item " + name);
    }

    private int buttons() {
        // Gives a View visibility constant: VISIBLE while the page has unsaved edits, GONE
        // otherwise, as the tests use it.
        return profile.findViewById(R.id.buttons_save_cancel).getVisibility();
    }

    private String status() {
        return ((TextView) profile.getSupportActionBar().getCustomView().findViewById(R.id.verification_status)).getText().toString();
    }

    private UserProfileInfo serverProfile() throws Exception {
        // Fetched anew on each call with the signed-in token and id, so assertions see the
        // server's state after each save.
        return standIn.client().getUserProfile(user.getxAuthToken(), user.getId());
    }

    @Test
    public void profileIsShownOneTabPerPageWithStatus() throws Exception {
        openProfile();
        assertEquals("Basic", profile.getSupportActionBar().getTabAt(0).getText());
        assertEquals("Patient", profile.getSupportActionBar().getTabAt(1).getText());
        // "Test" and "User" are the first and last names signIn signs the account up with.
        assertEquals("Test", ((EditText) value("First name")).getText().toString());
        assertEquals("Not verified: Incomplete", status());
        // A freshly opened profile has no edits, so the save/cancel bar is hidden.
        assertEquals(View.GONE, buttons());

        profile.getSupportActionBar().setSelectedNavigationItem(1);
        // Selecting the second tab replaces the page; the patient page is expected to show three
        // rows.
        StandIn.waitUntil(() -> page() != null && page().getChildCount() == 3);
        // Fails through value's AssertionError if the patient page lacks this item.
        value("Change ID card photo");
    }

    /** In landscape, where save and cancel sit in the action bar. */
    @Test @org.robolectric.annotation.Config(qualifiers = "land")
    public void saveSendsTheEditedPageAndShowsPending() throws Exception {
        openProfile();
        ((EditText) value("First name")).setText("Anna");
        // Typing into a field alone marks the page edited and shows save and cancel.
        assertEquals(View.VISIBLE, buttons());

        profile.findViewById(R.id.button_save).performClick();
        // only the basic part is sent: the stand-in refuses a patient part without a recommendation
        StandIn.waitUntil(() -> buttons() == View.GONE && status().contains("Pending"));
        assertEquals("Not verified: Pending verification", status());
        assertEquals("Anna", serverProfile().getBasic().getFirstName());
        // The screen redrawn after the save still shows the saved value.
        assertEquals("Anna", ((EditText) value("First name")).getText().toString());

        // after the save redrew the tabs, a picture taken still finds its item
        Integer before = serverProfile().getBasic().getContentId();
        // Choice 1 of the item's list starts the camera, as the photo test asserts.
        IntentForResult started = choose("Change ID card photo", 1);
        File photo = picture(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A null data intent is what the camera returns after writing to EXTRA_OUTPUT.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, null);
        StandIn.waitUntil(() -> buttons() == View.VISIBLE);
        profile.findViewById(R.id.button_save).performClick();
        StandIn.waitUntil(() -> buttons() == View.GONE);
        BasicInfo basic = serverProfile().getBasic();
        // A changed content id shows the new upload replaced the earlier content.
        assertNotEquals(before, basic.getContentId());
        // The bytes served at the content URL must equal the file written for the camera.
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), new java.net.URL(basic.getContentUrl()).openStream().readAllBytes());
    }

    @Test
    public void cancelDropsEditsAndBackAsksFirst() throws Exception {
        openProfile();
        ((EditText) value("Last name")).setText("Other");
        // Cancel drops the edit, so the row shows the server's "User" again and the server is
        // unchanged.
        profile.findViewById(R.id.button_cancel).performClick();
        StandIn.waitUntil(() -> buttons() == View.GONE && page() != null);
        assertEquals("User", ((EditText) value("Last name")).getText().toString());
        assertEquals("User", serverProfile().getBasic().getLastName());

        ((EditText) value("Last name")).setText("Other");
        // A full press, down then up, because Activity handles back on key-up.
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(profile.getString(R.string.alert_unsaved_changes), shadowOf(ask).getMessage().toString());
        // While the dialog is open nothing has been started yet.
        assertNull(shadowOf(profile).getNextStartedActivity());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CatalogActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editsGoOnAfterARotationAndAfterTheProcessWasKilled() throws Exception {
        openProfile();
        // a rotation keeps the page fragment
        profile = controller.recreate().get();
        // recreate builds a new instance, so tabs and page are awaited again.
        StandIn.waitUntil(() -> profile.getSupportActionBar().getTabCount() == 2 && page() != null);
        ((EditText) value("First name")).setText("Anna");
        assertEquals(View.VISIBLE, buttons());

        // the system rebuilds the screen from its saved state, read back from a parcel
        Bundle state = new Bundle();
        // Captures the edited state as the system would before killing the process.
        controller.saveInstanceState(state);
        // Built from the same intent, with the state written to a parcel and read back, so only
        // state that survives parcelling reaches the new instance.
        controller = Robolectric.buildActivity(ViewerProfileActivity.class, profile.getIntent())
                .setup(StandIn.throughParcel(state, profile.getClassLoader()));
        profile = controller.get();
        StandIn.waitUntil(() -> profile.getSupportActionBar().getTabCount() == 2 && page() != null);
        // The unsaved edit survived the rebuild and is saved together with the new one.
        assertEquals("Anna", ((EditText) value("First name")).getText().toString());
        ((EditText) value("Last name")).setText("Lee");
        profile.findViewById(R.id.button_save).performClick();
        StandIn.waitUntil(() -> buttons() == View.GONE);
        assertEquals("Anna", serverProfile().getBasic().getFirstName());
        assertEquals("Lee", serverProfile().getBasic().getLastName());
    }

    /** Clicks the picture item's button and the given choice of its list; returns what it started. */
    private IntentForResult choose(String item, int choice) {
        // Each picture row carries its own edit button, which opens a dialog listing the choices.
        value(item).findViewById(R.id.button_edit).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choice 0 starts the document picker and choice 1 the camera, as the tests assert.
        shadowOf(pick).clickOnItem(choice);
        // Gives the intent started for a result, which the tests hand back through receiveResult.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    private File picture(File f) throws Exception {
        // The camera's output path may lie in a directory that does not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The same embedded Base64 bytes are written for every picture; flag 0 is
            // Base64.DEFAULT.
            out.write(android.util.Base64.decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
        }
        return f;
    }

    @Test
    public void takenPhotoIsUploadedShownAndMarksThePageEdited() throws Exception {
        openProfile();
        ImageView image = (ImageView) value("Change ID card photo").findViewById(R.id.image);
        // A fresh account has no picture, so nothing is drawn before the upload.
        assertNull(image.getDrawable());
        IntentForResult started = choose("Change ID card photo", 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // the camera writes the picture where it was asked to and returns no data
        File photo = picture(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, null);

        StandIn.waitUntil(() -> buttons() == View.VISIBLE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Maximum and progress both equal the file's length, so the dialog reports the whole file
        // uploaded.
        assertEquals(photo.length(), progress.getMax());
        assertEquals(photo.length(), progress.getProgress());
        // The picture is drawn only after the upload, so this waits again.
        StandIn.waitUntil(() -> image.getDrawable() != null);

        profile.findViewById(R.id.button_save).performClick();
        StandIn.waitUntil(() -> buttons() == View.GONE);
        // After the save the server's basic part holds a content id for the photo.
        assertNotNull(serverProfile().getBasic().getContentId());
    }

    @Test
    public void pickedPhotoIsUploadedToThePatientPage() throws Exception {
        openProfile();
        profile.getSupportActionBar().setSelectedNavigationItem(1);
        // The patient page is awaited as in the first test, so its picture row is present.
        StandIn.waitUntil(() -> page() != null && page().getChildCount() == 3);
        IntentForResult started = choose("Change ID card photo", 0);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        // the document picker hands back a content URI of its provider, not a file
        Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // Reads the picture back as bytes so the resolver can serve them for the document URI.
        byte[] png = java.nio.file.Files.readAllBytes(picture(new File(profile.getCacheDir(), "p.png")).toPath());
        // Registers the provider for the URI's authority so getType answers for it.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(doc.getAuthority(), new PictureProvider());
        // The resolver serves these bytes when the app opens the document URI.
        shadowOf(profile.getContentResolver()).registerInputStream(doc, new java.io.ByteArrayInputStream(png));
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(doc));

        StandIn.waitUntil(() -> buttons() == View.VISIBLE);
        profile.findViewById(R.id.button_save).performClick();
        StandIn.waitUntil(() -> buttons() == View.GONE);
        // The picture is stored on the patient part, the page it was picked from.
        assertNotNull(serverProfile().getPatient().getContentId());
    }

    /** The picker's documents: typed image/png, without a file path to read. */
    public static class PictureProvider extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every URI reports the same type, so the app sees an image whatever it asks for.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * With no cursor there are no columns to read, so the app can only reach the bytes through
         * the registered stream.
         */
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
