/*
 * Walks the five-page signup flow of SignupActivity under Robolectric against the StandIn rule's
 * server. Most tests use leftAt to seed a signed-in user and a stored registrationPage. startApp
 * then takes the intent the launcher sends to SignupActivity, so each page is tested on its own;
 * only the first test signs up from the login screen. Pages are told apart by their title text,
 * and progress by the indicator circles' texts and colours. Storage is the state shared between
 * the app and the assertions: token, userId, email, registrationPage and phoneCodeRequested.
 */
package com.solvivio.android.common.ui.signup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivio.android.common.R;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.login.ViewerLoginActivity;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

@RunWith(AppTestRunner.class)
public class SignupFlowTest {
    @Rule public StandIn standIn = new StandIn();
    /**
     * Holds the picked picture file, which is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /** The picture chosen in the picker, other than the camera's: the PNG with a byte after its end. */
    private static final byte[] PICKED = Arrays.copyOf(PNG, PNG.length + 1);

    /**
     * The storage instance the app reads at start; tests write registration state into it before
     * launching.
     */
    private static Storage storage() {
        return Storage.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the app from its launcher; signs up there if asked, else it resumes the stored registration. */
    private static SignupActivity startApp(boolean clickSignUp) throws InterruptedException {
        // With a pending registration stored, the launcher starts SignupActivity at setup by
        // itself; otherwise the test clicks sign-up below.
        ViewerLoginActivity login = Robolectric.buildActivity(ViewerLoginActivity.class).setup().get();
        if (clickSignUp) {
            // once the launcher has the server's settings, as its forgot-password link shows
            StandIn.waitUntil(() -> login.findViewById(R.id.button_forgot_password).getVisibility() == View.VISIBLE);
            login.findViewById(R.id.button_sign_up).performClick();
        }
        // Robolectric only records the started intent, so the signup activity is built here from
        // it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SignupActivity.class, next).setup().get();
    }

    /** A user who signed up earlier and left the registration at the given page. */
    private SignedInUser leftAt(int page) throws Exception {
        SignedInUser user = standIn.signIn("user@example.com", "secret1");
        storage().set("registrationPage", page);
        return user;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Waits instead of asserting at once, because the page changes only after the server answers.
     */
    private static void waitForPage(Activity a, int titleRes) throws InterruptedException {
        StandIn.waitUntil(() -> title(a).equals(a.getString(titleRes)));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * True when the up arrow shows, that is, when the DISPLAY_HOME_AS_UP bit is set in the action
     * bar's display options.
     */
    private static boolean upShown(SignupActivity a) {
        return (a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the indicator circles. */
    private static String indicator(Activity a) {
        // Idles first so that circles redrawn after a page change are read in their new state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The circles sit in the first child of R.id.titles, one TextView per page, joined in
        // order; with five pages and none passed they read "12345".
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.titles)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            s.append(((TextView) row.getChildAt(i)).getText());
        }
        return s.toString();
    }

    /** The fill colour of the indicator circle at position. */
    private static int circleColor(Activity a, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.titles)).getChildAt(0);
        // getColor on the GradientDrawable gives a ColorStateList, so its default colour is what
        // is compared.
        return ((GradientDrawable) row.getChildAt(position).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void accountPageSignsUpAndIn() throws Exception {
        // An account that already exists makes the first attempt fail with the server's "email is
        // taken" message.
        standIn.client().signup("taken@example.com", "secret1", "A", "B", null, false);
        SignupActivity a = startApp(true);
        assertEquals(a.getString(R.string.signup_1_title), title(a));
        // On page 1 the current circle uses the context colour, the next uses the text colour, and
        // no up arrow shows.
        assertEquals("12345", indicator(a));
        assertEquals(a.getResources().getColor(R.color.default_context_color), circleColor(a, 0));
        assertEquals(a.getResources().getColor(R.color.default_text_color), circleColor(a, 1));
        assertFalse(upShown(a));
        a.findViewById(R.id.btn_help).performClick();
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(standIn.server.getRootUrl() + "/help", help.getDataString());
        // Back on the first page opens the login screen but does not finish this activity.
        a.onBackPressed();
        assertEquals(ViewerLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());

        type(a, R.id.email, "taken@example.com");
        type(a, R.id.password, "secret1");
        a.findViewById(R.id.btn_continue).performClick();
        // After the error the page stays at 1 and no token is stored.
        StandIn.waitUntil(() -> StandIn.shows(a, "exists: the email is taken"));
        assertEquals(a.getString(R.string.signup_1_title), title(a));
        assertEquals("", storage().get("token", ""));

        type(a, R.id.email, "new@example.com");
        a.findViewById(R.id.btn_continue).performClick();
        waitForPage(a, R.string.signup_2_title);
        assertEquals("new@example.com", storage().get("email", ""));
        // The server must accept the stored token and userId, which shows that the app also signed
        // in after signing up.
        assertNotNull(standIn.client().getUserStatus(storage().get("token", ""), storage().get("userId", 0)));
        assertEquals(2, (int) storage().get("registrationPage", -1));
        // Once page 1 is passed, its circle shows the passed sign while the rest keep their
        // numbers.
        assertEquals(a.getString(R.string.passed_step_sign) + "2345", indicator(a));
    }

    @Test
    public void phonePageConfirmsTheTextedCode() throws Exception {
        SignedInUser user = leftAt(2);
        SignupActivity a = startApp(false);
        assertEquals(a.getString(R.string.signup_2_title), title(a));
        // Continue stays hidden until a code has been requested.
        assertFalse(visible(a, R.id.btn_continue));

        type(a, R.id.phone_number, "4155550123");
        a.findViewById(R.id.send_verification_code).performClick();
        StandIn.waitUntil(() -> visible(a, R.id.verification_code));
        assertFalse(visible(a, R.id.phone_number));
        String code = standIn.server.lastPhoneCode(user.getId());
        assertNotNull(code);

        // Appending a digit makes the code wrong, so the page must stay on step 2 and show the
        // hint.
        type(a, R.id.verification_code, code + "9");
        a.findViewById(R.id.btn_continue).performClick();
        StandIn.waitUntil(() -> StandIn.shows(a, "Type the code"));
        assertEquals(a.getString(R.string.signup_2_title), title(a));

        // "Did not get code" returns to the phone entry so that a new code can be requested; the
        // latest recorded code is then read again.
        a.findViewById(R.id.did_not_get_code).performClick();
        assertTrue(visible(a, R.id.phone_number));
        assertFalse(visible(a, R.id.verification_code));

        type(a, R.id.phone_number, "4155550123");
        a.findViewById(R.id.send_verification_code).performClick();
        StandIn.waitUntil(() -> visible(a, R.id.verification_code));
        type(a, R.id.verification_code, standIn.server.lastPhoneCode(user.getId()));
        a.findViewById(R.id.btn_continue).performClick();
        waitForPage(a, R.string.signup_3_title);
        assertTrue(standIn.client().login("user@example.com", "secret1").isMobilePhoneVerified());
    }

    /** Picks or takes a photo on the current page as the host would hand it back, and waits for its upload. */
    private void upload(SignupActivity a, int slot, boolean take) throws Exception {
        // The container's take or upload button starts the chooser; the intent it asked for is
        // replayed below as the host's answer.
        View container = a.findViewById(slot);
        container.findViewById(take ? R.id.take_photo : R.id.upload_photo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        File picture;
        // The two byte arrays differ by one trailing byte, so the server's copy shows which source
        // was uploaded last.
        byte[] bytes = take ? PNG : PICKED;
        Intent data = null;
        // A camera result carries no data; the app finds the picture in the EXTRA_OUTPUT file it
        // chose. A picked file instead comes back as the result's data URI.
        if (take) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            picture = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());
            picture = tmp.newFile("picked.png");
            data = new Intent().setData(Uri.fromFile(picture));
        }
        Files.write(picture.toPath(), bytes);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        // The upload counts as done once the container's tag holds a numeric content id.
        StandIn.waitUntil(() -> container.getTag() != null && container.getTag().toString().matches("\\d+"));
        // The last shown dialog is the upload's progress bar, and both its max and its progress
        // must equal the file length, that is, full.
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals(bytes.length, bar.getMax());
        assertEquals(bytes.length, bar.getProgress());
        ImageView image = (ImageView) container.findViewById(R.id.image);
        StandIn.waitUntil(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void patientIdPictureIsUploadedAndSent() throws Exception {
        SignedInUser user = leftAt(3);
        SignupActivity a = startApp(false);
        assertEquals(a.getString(R.string.signup_3_title), title(a));
        // Continue with no picture shows the upload prompt and stays on page 3.
        a.findViewById(R.id.btn_continue).performClick();
        StandIn.waitUntil(() -> StandIn.shows(a, "Upload a photo of your recommendation"));
        assertEquals(a.getString(R.string.signup_3_title), title(a));
        upload(a, R.id.marijuana_id_photo, false);
        String contentId = a.findViewById(R.id.marijuana_id_photo).getTag().toString();
        a.findViewById(R.id.btn_continue).performClick();
        waitForPage(a, R.string.signup_4_title);
        // The patient content id on the server's profile must equal the id that the upload stored
        // in the tag.
        assertEquals(Integer.valueOf(contentId), standIn.client().getUserProfile(user.getxAuthToken(), user.getId()).getPatient().getContentId());
    }

    @Test
    public void identityPictureIsTakenThenChosenAndSent() throws Exception {
        SignedInUser user = leftAt(4);
        SignupActivity a = startApp(false);
        // Takes and then picks into the same slot; the server's file under the final id must hold
        // the picked bytes.
        upload(a, R.id.id_number_photo, true);
        upload(a, R.id.id_number_photo, false);
        String contentId = a.findViewById(R.id.id_number_photo).getTag().toString();
        assertArrayEquals(PICKED, new URL(standIn.server.getBaseUrl() + "/files/" + contentId).openStream().readAllBytes());
        a.findViewById(R.id.btn_continue).performClick();
        waitForPage(a, R.string.signup_5_title);
        assertEquals(Integer.valueOf(contentId), standIn.client().getBasicProfile(user.getxAuthToken(), user.getId()).getContentId());
    }

    @Test
    public void pageOutlivesAKilledProcess() throws Exception {
        // A killed process is modelled by saving the state, passing it through a Parcel, and
        // building a new activity from the same intent with that bundle; it must show page 4
        // again.
        leftAt(4);
        ViewerLoginActivity login = Robolectric.buildActivity(ViewerLoginActivity.class).setup().get();
        ActivityController<SignupActivity> c = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // the system rebuilds the screen from its saved state, read back from a parcel
        Bundle state = new Bundle();
        c.saveInstanceState(state);
        SignupActivity b = Robolectric.buildActivity(SignupActivity.class, c.get().getIntent())
                .setup(StandIn.throughParcel(state, c.get().getClassLoader())).get();
        assertEquals(b.getString(R.string.signup_4_title), title(b));
    }

    @Test
    public void agreementOpensTheNextScreen() throws Exception {
        SignedInUser user = leftAt(5);
        SignupActivity a = startApp(false);
        assertEquals(a.getString(R.string.signup_5_title), title(a));
        assertFalse(visible(a, R.id.btn_continue));
        ((CheckBox) a.findViewById(R.id.i_agree)).setChecked(true);
        assertTrue(visible(a, R.id.btn_continue));
        a.findViewById(R.id.btn_continue).performClick();
        StandIn.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewerLoginActivity.class.getName(), next.getComponent().getClassName());
        // Finishing sets registrationPage to -1, and a launcher built from the next intent goes
        // straight to the catalog.
        assertEquals(-1, (int) storage().get("registrationPage", -1));
        assertTrue(standIn.client().login("user@example.com", "secret1").isAgreementAccepted());
        ViewerLoginActivity login = Robolectric.buildActivity(ViewerLoginActivity.class, next).setup().get();
        assertEquals(CatalogActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void catalogSendsAnUnfinishedRegistrationBack() throws Exception {
        leftAt(3);
        // The catalog itself starts SignupActivity while a registration is unfinished.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        assertEquals(a.getString(R.string.signup_3_title), title(a));
        // Resumed at page 3, the circles still read 12345, with no passed sign for pages 1 and 2.
        assertEquals("12345", indicator(a));
    }

    @Test
    public void backAndUpAndSkip() throws Exception {
        leftAt(2);
        // phoneCodeRequested makes page 2 open on the code entry rather than the phone entry.
        storage().set("phoneCodeRequested", true);
        SignupActivity a = startApp(false);
        assertTrue(visible(a, R.id.verification_code));
        // Up on the code entry returns to the phone entry without finishing; Back after that
        // finishes the activity.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(visible(a, R.id.phone_number));
        assertFalse(visible(a, R.id.verification_code));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        storage().set("phoneCodeRequested", true);
        SignupActivity b = startApp(false);
        // Skip moves straight to page 3; Back from there finishes the activity instead of
        // returning to page 2.
        b.findViewById(R.id.skip_step).performClick();
        assertEquals(b.getString(R.string.signup_3_title), title(b));
        b.onBackPressed();
        assertTrue(b.isFinishing());

        // Resumed at page 5, the up arrow shows, and Up and then Back each step one page back, to
        // 4 and then 3, without finishing.
        storage().set("registrationPage", 5);
        SignupActivity c = startApp(false);
        assertTrue(upShown(c));
        c.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(c.getString(R.string.signup_4_title), title(c));
        c.onBackPressed();
        assertEquals(c.getString(R.string.signup_3_title), title(c));
        assertFalse(c.isFinishing());
    }
}
