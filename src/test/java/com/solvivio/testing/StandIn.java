package com.solvivio.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solvivio.android.common.Constants;
import com.solvivio.android.common.storage.Storage;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.client.http.HttpClientFactory;
import com.solvivio.common.client.impl.ClientConnections;
import com.solvivio.common.model.dto.SignedInUser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Starts the stand-in API server for one test and points the app at it through its own
 * service_host preference, as a user would in Settings.
 */
public class StandIn extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Exception {
        server = ApiServer.start(0);
        // Storage keeps the first Application it saw; each test has a new one
        Field instance = Storage.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(Constants.KEY_SERVICE_HOST, server.getBaseUrl()).commit();
        CommonAndroidUtils.setPreferences(app);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** A client of the library on the stand-in, as the driver's app or a script would use it. */
    public ClientConnection client() {
        return ClientConnections.getLongPoll(server.getBaseUrl(), HttpClientFactory.getNewSSLClient(), "test");
    }

    /** Signs a new account up and in, and stores it as LoginActivity does. */
    public SignedInUser signIn(String email, String password) throws Exception {
        ClientConnection c = client();
        c.signup(email, password, "Test", "User", null, false);
        SignedInUser user = c.login(email, password);
        Storage.getInstance(RuntimeEnvironment.getApplication())
                .set("token", user.getxAuthToken())
                .set("userId", user.getId())
                .set("user", user)
                .set("email", email);
        return user;
    }

    /** An /api URL on a loopback port where no server listens. */
    public static String unreachableUrl() throws java.io.IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/api";
        }
    }

    /** Whether some view in the activity's window (a Crouton too) shows the text. */
    public static boolean shows(android.app.Activity a, String text) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(a.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text))
                return true;
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
                views.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        return false;
    }

    /** The bundle read back from a parcel, as the system hands saved state to a new process. */
    public static android.os.Bundle throughParcel(android.os.Bundle bundle, ClassLoader loader) {
        android.os.Parcel p = android.os.Parcel.obtain();
        p.writeBundle(bundle);
        p.setDataPosition(0);
        android.os.Bundle read = p.readBundle(loader);
        p.recycle();
        return read;
    }

    /** Runs the main looper, and lets background work go on, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        fail("timed out waiting");
    }
}
