/*
 * Tests the application's start using Robolectric's application object. startApp resets the client
 * connection and file logging, then runs onCreate. With empty preferences, the test checks that a
 * start writes the default host and both flags as false. It then points the host preference at the
 * StandIn server, starts again, opens the sign-in screen and waits for its forgot-password button
 * to become visible.
 */
package com.solvivio.android.common.app;

import static com.solvivio.android.common.Constants.KEY_IGNORE_CERT;
import static com.solvivio.android.common.Constants.KEY_LOG_TO_FILE;
import static com.solvivio.android.common.Constants.KEY_SERVICE_HOST;
import static com.solvivio.testing.StandIn.waitUntil;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solvivio.android.common.R;
import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.viewer.ui.login.SignInTest;
import com.solvivio.android.viewer.ui.login.ViewerLoginActivity;
import com.solvivio.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.solvivio.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class EazeApplicationTest {
    @Rule public StandIn standIn = new StandIn();

    /** The app's start as on a fresh process: nothing applied to the connection yet. */
    private static void startApp(EazeApplication app) {
        // Resets the connection to a fixed host, with no certificate skipping and no user agent,
        // so each start begins from the same state whatever an earlier test applied.
        AndroidClientConnection.preInit("https://api.service.example/api", false, null);
        Logger.logToFile = false;
        app.onCreate();
    }

    @Test
    public void startWritesTheDefaultsAndTheFirstRequestGoesToTheConfiguredHost() throws Exception {
        EazeApplication app = (EazeApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes synchronously, unlike apply(), so onCreate reads the cleared
        // preferences.
        prefs.edit().clear().commit();
        startApp(app);
        assertEquals(app.getString(R.string.env_service_host), prefs.getString(KEY_SERVICE_HOST, null));
        // The fallback true makes the assertion fail if the key is missing, so it proves that
        // false was actually stored.
        assertFalse(prefs.getBoolean(KEY_IGNORE_CERT, true));
        assertFalse(prefs.getBoolean(KEY_LOG_TO_FILE, true));

        // an install whose host is the stand-in
        prefs.edit().clear().putString(KEY_SERVICE_HOST, standIn.server.getBaseUrl()).commit();
        // This second start finds the StandIn server's URL in the preferences instead of the
        // default host.
        startApp(app);
        ViewerLoginActivity a = SignInTest.start();
        // waitUntil polls the condition, so the test passes only once the sign-in activity has
        // made the button visible.
        waitUntil(() -> a.findViewById(R.id.button_forgot_password).getVisibility() == View.VISIBLE);
    }
}
