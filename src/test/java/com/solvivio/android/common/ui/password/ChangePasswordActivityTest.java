/*
 * Tests run ChangePasswordActivity against the API server that the StandIn rule starts for each
 * test, with an account signed up and stored through it. apply fills the three password fields,
 * clicks apply and polls until some view in the window contains the expected text, so tests wait
 * on what the screen shows rather than on the request. Each outcome is checked twice: on the
 * fields left after the result, and by a fresh client login against the server with the old or the
 * new password.
 */
package com.solvivio.android.common.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvivio.android.common.R;
import com.solvivio.android.viewer.ui.profile.ViewerProfileActivity;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Starts a new server before each test and stops it after; signIn on it creates the account
     * and stores its token in the app's Storage.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private ChangePasswordActivity screen;

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    /** Types the three fields, applies, and waits for the message shown over the screen. */
    private void apply(String old, String pw, String retype, String message) throws Exception {
        field(R.id.old_password).setText(old);
        field(R.id.new_password).setText(pw);
        field(R.id.retype_new_password).setText(retype);
        screen.findViewById(R.id.btn_apply).performClick();
        // shows walks the whole window's view tree for a TextView containing the text; waitUntil
        // fails the test if that takes more than 10 s.
        StandIn.waitUntil(() -> StandIn.shows(screen, message));
    }

    @Test
    public void passwordIsChangedFromTheProfile() throws Exception {
        standIn.signIn("pw@example.com", "secret1");
        Activity profile = Robolectric.buildActivity(ViewerProfileActivity.class).setup().get();
        String label = profile.getString(R.string.title_activity_password);
        StandIn.waitUntil(() -> StandIn.shows(profile, label));
        ArrayList<View> button = new ArrayList<>();
        // Finds the view whose text is the password screen's title, as a user would; get(0) throws
        // if the profile has no such view.
        profile.getWindow().getDecorView().findViewsWithText(button, label, View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // The activity is built from the intent the click started, so the test also covers the
        // link from the profile.
        Intent next = shadowOf(profile).getNextStartedActivity();
        screen = (ChangePasswordActivity) Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();

        apply("secret1", "better2", "better2", screen.getString(R.string.success));
        // On success all three fields are expected to be cleared.
        assertEquals("", field(R.id.old_password).getText().toString());
        assertEquals("", field(R.id.new_password).getText().toString());
        assertEquals("", field(R.id.retype_new_password).getText().toString());
        // A non-null login with the new password proves the server stored the change.
        assertNotNull(standIn.client().login("pw@example.com", "better2"));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        standIn.signIn("pw@example.com", "secret1");
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // The expected text is given literally, not from a string resource, so it must match the
        // server's wording exactly.
        apply("wrong", "better2", "better2", "Enter your current password.");
        // On failure the typed input is kept, and the next line proves the old password still
        // works.
        assertEquals("wrong", field(R.id.old_password).getText().toString());
        assertNotNull(standIn.client().login("pw@example.com", "secret1"));
    }
}
