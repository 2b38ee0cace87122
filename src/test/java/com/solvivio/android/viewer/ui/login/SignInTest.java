/*
 * Tests the sign-in screen against the StandIn server. A good sign-in stores the user and opens
 * the catalog, a wrong password shows the server's message, a stored email or token changes what
 * the screen does when it starts, and the reset and sign-up links open their targets. start,
 * signIn and assertOpened are public for other tests. signIn only types into both fields and taps
 * the button; the result comes later, so callers wait on isFinishing or on the message shown.
 */
package com.solvivio.android.viewer.ui.login;

import static com.solvivio.testing.StandIn.shows;
import static com.solvivio.testing.StandIn.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.ui.signup.SignupActivity;
import com.solvivio.android.viewer.R;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.solvivio.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SignInTest {
    @Rule public StandIn standIn = new StandIn();

    /** The sign-in screen as the launcher starts it. */
    public static ViewerLoginActivity start() {
        // setup runs create, start and resume, as a launch would.
        return Robolectric.buildActivity(ViewerLoginActivity.class).setup().get();
    }

    public static void signIn(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.form_field_email)).setText(email);
        ((EditText) a.findViewById(R.id.form_field_password)).setText(password);
        a.findViewById(R.id.button_sign_in).performClick();
    }

    public static void assertOpened(Activity a, Class<?> next) {
        // Takes the next intent off Robolectric's queue, so a second call checks a later start.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signInStoresTheUserAndOpensTheCatalog() throws Exception {
        // The account is created through the client rather than the screen, so only sign-in is
        // under test.
        standIn.client().signup("ann@example.com", "secret", "Ann", "Lee", null, false);
        ViewerLoginActivity a = start();
        signIn(a, "ann@example.com", "secret");
        // Sign-in completes after the click returns; the screen finishing marks success.
        waitUntil(a::isFinishing);

        assertOpened(a, CatalogActivity.class);
        Storage s = Storage.getInstance(a);
        // User, email, id and token are all checked, and the token is then used against the
        // server, so a stored but invalid token fails too.
        SignedInUser user = s.get("user", new SignedInUser());
        assertEquals("ann@example.com", s.get("email", ""));
        assertEquals(user.getId(), (int) s.get("userId", 0));
        assertEquals("Ann Lee", user.getDisplayName());
        assertEquals("Ann", standIn.client().getBasicProfile(s.get("token", ""), user.getId()).getFirstName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        standIn.client().signup("ann@example.com", "secret", "Ann", "Lee", null, false);
        ViewerLoginActivity a = start();
        signIn(a, "ann@example.com", "wrong");
        waitUntil(() -> shows(a, "The email or password is incorrect."));
        // Dialog id 0 is the progress dialog, which must be gone once the error shows.
        assertNull(shadowOf(a).getDialogById(0)); // the progress is removed
        assertFalse(a.isFinishing());
        // The empty default means no token was stored.
        assertEquals("", Storage.getInstance(a).get("token", ""));
    }

    @Test
    public void storedEmailIsFilledInAndStoredTokenSkipsTheForm() throws Exception {
        // Stored in the application's Storage before the screen is built, so it is there when the
        // screen starts.
        Storage.getInstance(RuntimeEnvironment.getApplication()).set("email", "ann@example.com");
        ViewerLoginActivity a = start();
        assertEquals("ann@example.com", ((EditText) a.findViewById(R.id.form_field_email)).getText().toString());

        standIn.signIn("bob@example.com", "secret");
        // After standIn.signIn, a newly built sign-in screen must finish by itself and open the
        // catalog without the form being used.
        ViewerLoginActivity b = start();
        assertTrue(b.isFinishing());
        assertOpened(b, CatalogActivity.class);
    }

    @Test
    public void forgotPasswordLinkOpensTheResetUrlAndSignUpOpensTheSignupFlow() throws Exception {
        ViewerLoginActivity a = start();
        View forgot = a.findViewById(R.id.button_forgot_password);
        // Waited on before the click.
        waitUntil(() -> forgot.getVisibility() == View.VISIBLE);

        forgot.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The reset page lies under the server's root URL and is opened with ACTION_VIEW.
        assertEquals(standIn.server.getRootUrl() + "/reset-password", view.getDataString());

        a.findViewById(R.id.button_sign_up).performClick();
        Intent signup = shadowOf(a).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        // The default is true, so a missing extra fails as well as a true one.
        assertFalse(signup.getBooleanExtra("isDriver", true));
        assertEquals(ViewerLoginActivity.class, signup.getSerializableExtra("class"));
    }
}
