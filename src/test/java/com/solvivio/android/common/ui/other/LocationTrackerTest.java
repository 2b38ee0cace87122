/*
 * Tests drive a LocationTracker through Robolectric's shadow of the system LocationManager. They
 * inject fixes with simulateLocation and switch providers with setProviderEnabled. They idle the
 * main looper, directly or through StandIn.waitUntil, so callbacks and timed broadcasts are
 * delivered. Each tracker is built with the third argument true or false, which decides whether a
 * disabled GPS provider stops init from running it. Trackers that start are closed before the test
 * ends. Fixes are told apart by latitude alone.
 */
package com.solvivio.android.common.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.solvivio.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.solvivio.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class LocationTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tracker is built on this same application, so it receives the fixes and provider changes
     * injected through this manager's shadow.
     */
    private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Builds a fix of the given provider whose latitude is the only value the tests compare; the
     * longitude is constant and the time is the current clock.
     */
    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(-122.4);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static boolean lastIs(List<Location> got, double latitude) {
        // True only when the last delivered entry is non-null and has exactly this latitude. An
        // empty list gives false instead of an index error. The exact double compare holds because
        // the same literals go through fix.
        return !got.isEmpty() && got.get(got.size() - 1) != null && got.get(got.size() - 1).getLatitude() == latitude;
    }

    @Test
    public void listenersGetTheLatestFixEveryIntervalUntilClosed() throws Exception {
        LocationTracker tracker = new LocationTracker(app, 1, true);
        List<Location> got = new CopyOnWriteArrayList<>();
        tracker.registerListener(got::add);
        tracker.init();
        assertTrue(tracker.isRunning());
        // Runs whatever init posted to the main looper before the first fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.7));
        StandIn.waitUntil(() -> lastIs(got, 37.7));
        // a network fix does not replace a GPS one
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 10.0));
        // seen is the count before the network fix. A further delivery proves the tracker
        // broadcast again, and a last latitude still at 37.7 shows it re-sent the GPS fix.
        int seen = got.size();
        StandIn.waitUntil(() -> got.size() > seen);
        assertTrue(lastIs(got, 37.7));
        assertEquals(37.7, tracker.getLastLocation().getLatitude(), 0);

        // a provider off and on leaves one timer: a broadcast a second, not two
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        int switched = got.size();
        // Over 2.5 s a single one-second timer fires two or three times, while two timers would
        // give about five, so more than three deliveries fails.
        long tick = System.currentTimeMillis() + 2500;
        StandIn.waitUntil(() -> System.currentTimeMillis() > tick);
        assertTrue(got.size() - switched <= 3);

        tracker.close();
        assertFalse(tracker.isRunning());
        int closedAt = got.size();
        // 1.5 s is longer than one interval, so any timer surviving close would have added a
        // delivery.
        long later = System.currentTimeMillis() + 1500;
        StandIn.waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(closedAt, got.size());
    }

    @Test
    public void requiredGpsOffOpensLocationSettings() throws Exception {
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationTracker tracker = new LocationTracker(app, 1, true);
        tracker.init();
        assertFalse(tracker.isRunning());
        // The tracker is expected to start the location settings screen itself. The tracker holds
        // the application, not an activity, so that start needs FLAG_ACTIVITY_NEW_TASK, which the
        // next assertion checks.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // not required: it runs on the other providers
        LocationTracker optional = new LocationTracker(app, 1, false);
        optional.init();
        assertTrue(optional.isRunning());
        optional.close();
    }

    @Test
    public void gpsTurnedOffWhileRunningAsksForItAgain() throws Exception {
        LocationTracker tracker = new LocationTracker(app, 1, true);
        tracker.init();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Lets the provider-change callback run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tracker.close();
    }
}
