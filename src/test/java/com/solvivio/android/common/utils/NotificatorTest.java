/*
 * Checks how failures reach the screen, both through the login screen's own requests and through
 * CommonAndroidUtils.onException. With the service host set to an unreachable URL, the login
 * screen's first request fails and shows the general error with its cause. The forgot-password
 * link stays hidden, and a later sign-in fails the same way and leaves the screen open. The second
 * test shows that an exception's detail is shown in preference to its message, and the message
 * only when the detail is empty.
 */
package com.solvivio.android.common.utils;

import static com.solvivio.android.common.Constants.KEY_SERVICE_HOST;
import static com.solvivio.testing.StandIn.shows;
import static com.solvivio.testing.StandIn.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.solvivio.android.common.R;
import com.solvivio.android.viewer.ui.login.SignInTest;
import com.solvivio.android.viewer.ui.login.ViewerLoginActivity;
import com.solvivio.common.model.exceptions.EazeException;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@RunWith(AppTestRunner.class)
public class NotificatorTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void unreachableHostShowsTheNetworkFailureOnTheScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KEY_SERVICE_HOST, StandIn.unreachableUrl()).commit();
        CommonAndroidUtils.setPreferences(app);
        ViewerLoginActivity a = SignInTest.start();

        // the settings request fails: the general error and its cause, and no forgot-password link
        waitUntil(() -> shows(a, app.getString(R.string.error_general)));
        // The cause text is shown as well as the general error.
        assertTrue(shows(a, "refused"));
        assertEquals(View.GONE, a.findViewById(R.id.button_forgot_password).getVisibility());

        // Clears the croutons from the first failure, so the next wait passes only on a new
        // message.
        Crouton.cancelAllCroutons();
        SignInTest.signIn(a, "ann@example.com", "secret");
        waitUntil(() -> shows(a, "refused"));
        // A failed sign-in leaves the login screen open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void anErrorShowsItsDetailElseItsMessage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAndroidUtils.onException(a, new EazeException("Bad request", null, "The code is wrong."));
        // Idles the main looper so the message, which is shown after onException returns, is on
        // screen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a, "The code is wrong."));
        assertFalse(shows(a, "Bad request"));

        // With an empty detail the message is shown instead, and the earlier detail must no longer
        // be on screen.
        CommonAndroidUtils.onException(a, new EazeException("Bad request", null, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a, "Bad request"));
        assertFalse(shows(a, "The code is wrong."));
    }
}
