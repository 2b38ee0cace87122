package com.solvivio.android.common.ui.settings;

import static com.solvivio.android.common.Constants.KEY_IGNORE_CERT;
import static com.solvivio.android.common.Constants.KEY_SERVICE_HOST;
import static com.solvivio.testing.StandIn.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solvivio.android.common.R;
import com.solvivio.android.common.client.AndroidClientConnection;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.android.viewer.ui.catalog.CatalogActivity;
import com.solvivio.android.viewer.ui.login.SignInTest;
import com.solvivio.android.viewer.ui.login.ViewerLoginActivity;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.common.model.exceptions.EazeException;
import com.solvivio.testing.StandIn;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(AppTestRunner.class)
public class SettingsActivityTest {
    @Rule public StandIn standIn = new StandIn();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clicks a preference row the way a tap would: it builds the row's view from the adapter and
     * passes the position as both position and id. It then idles the main looper so the click
     * handler and any posted work run before the caller asserts.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoPressOpensSettingsWhoseChangesTheNextRequestFollows() throws Exception {
        // Creates the account first so that the final sign-in, against the host typed in settings,
        // has a user to accept.
        standIn.client().signup("ann@example.com", "secret", "Ann", "Lee", null, false);
        Context app = RuntimeEnvironment.getApplication();
        // Starts from a host that cannot be reached, so a successful sign-in at the end can only
        // come from the host entered in settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KEY_SERVICE_HOST, StandIn.unreachableUrl()).commit();
        CommonAndroidUtils.setPreferences(app);
        ViewerLoginActivity login = SignInTest.start();

        // held for 4 s
        View logo = login.findViewById(R.id.login_logo);
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Waits for the settings intent before lifting the finger, because the activity is started
        // during the hold and not on release.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records started intents, so a fresh SettingsActivity is built from the
        // one the login screen sent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView list = settings.getListView();
        EditTextPreference host = (EditTextPreference) settings.findPreference(KEY_SERVICE_HOST);
        // Rows follow the preference order: 0 is the service host, 1 ignores certificates and 2
        // logs to file. Reordering the preferences would break these clicks.
        click(list, 0);
        host.getEditText().setText(standIn.server.getBaseUrl());
        ((AlertDialog) host.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(list, 1); // ignore certificate errors
        click(list, 2); // log to file
        // The certificate switch is read back from the default shared preferences, and file
        // logging from the static Logger.logToFile flag.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(KEY_IGNORE_CERT, false));
        assertTrue(Logger.logToFile);
        settings.finish();

        // the next request, without a restart, goes to the new host
        SignInTest.signIn(login, "ann@example.com", "secret");
        // Sign-in success shows as the login screen finishing and opening the catalog.
        waitUntil(login::isFinishing);
        SignInTest.assertOpened(login, CatalogActivity.class);
    }

    @Test
    public void ignoreCertLetsTheAppReachAServerWithASelfSignedCertificate() throws Exception {
        // Generates a fresh RSA key pair into a PKCS12 keystore with the JDK's keytool in the
        // temporary folder, so the server's certificate is self-signed.
        File ks = new File(tmp.getRoot(), "self-signed.p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret", "-dname", "CN=test")
                .inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; the null trust managers and random source take their
        // defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which is read back below through getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path answers 204 with no body (length -1), so the certificate check is left as the
        // one thing that can fail the request.
        server.createContext("/", ex -> { ex.sendResponseHeaders(204, -1); ex.close(); });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KEY_SERVICE_HOST, "https://127.0.0.1:" + server.getAddress().getPort() + "/api").commit();
        CommonAndroidUtils.setPreferences(app);
        // Before the switch is turned on, the client's request must throw.
        assertThrows(EazeException.class, () -> AndroidClientConnection.getInstance().getSettings(null));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.getListView(), 1); // ignore certificate errors
        // After the click, the same singleton's request must complete without throwing.
        AndroidClientConnection.getInstance().getSettings(null);
        // Stops at once (delay 0); this line is not reached if an assertion above throws.
        server.stop(0);
    }
}
