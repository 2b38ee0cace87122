/*
 * Keeps the best recent device location and pushes it to registered listeners on a fixed timer.
 * init either opens the system location settings when GPS is required but off, or marks the
 * tracker open and, on the main thread, subscribes to network, passive and GPS updates and starts
 * the timer. onLocationChanged stores fixes under a lock that the timer task also holds while
 * notifying, and close stops both updates and the timer.
 */
package com.solvivio.android.common.ui.other;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.solvivio.android.common.log.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocationTracker implements LocationListener {

    /**
     * Called on the timer's thread; the location may be null if no fix has arrived since init.
     */
    public interface LocationTrackerServiceListener {
        void onLocation(Location location);
    }

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mSystemLocationManager;
    private Timer mTrackTimer;
    private Location mLastLocation;
    private List<LocationTrackerServiceListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts true, so the tracker counts as closed until init opens it; volatile because the timer
     * thread and the main thread both read it.
     */
    private volatile boolean mIsClosed = true;
    private final int mTrackInterval;
    private final boolean mIsGpsRequired;
    private final Lock mLocationLock = new ReentrantLock();

    public LocationTracker(Context context, int trackInterval, boolean isGpsRequired) {
        mContext = context;
        mIsGpsRequired = isGpsRequired;
        mTrackInterval = trackInterval;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix replaces the stored one if it came from GPS, if nothing is stored, or if the
        // stored one came from the network provider; so a stored GPS fix survives an incoming
        // network fix, and a stored passive fix is replaced only by GPS.
        if ((location.getProvider().equals(LocationManager.GPS_PROVIDER))
                || (mLastLocation == null)
                || ((mLastLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER)))) {
            mLocationLock.lock();
            mLastLocation = location;
            mLocationLock.unlock();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        runLocationTracker();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only a GPS shutdown matters, and only when GPS is required: notifying stops and the
        // settings screen is opened.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            if (mIsGpsRequired) {
                mTrackTimer.cancel();
                askForEnablingGps();
            }
        }
    }

    public Location getLastLocation() {
        // Before any fix, a blank Location tagged with the passive provider is returned instead of
        // null.
        return mLastLocation != null ? mLastLocation :
                new Location(LocationManager.PASSIVE_PROVIDER);
    }

    public void init() {
        mSystemLocationManager = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mIsGpsRequired && !mSystemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            askForEnablingGps();
        } else {
            mLastLocation = null;
            mIsClosed = false;
            // Subscribing is posted to the main looper, since requestLocationUpdates without a
            // Looper argument needs one on the calling thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A close before this runs leaves the tracker closed.
                    if (!mIsClosed) {
                        runLocationTracker();
                    }
                }
            });
        }
    }

    public boolean isRunning() {
        return !mIsClosed;
    }

    public void close() {
        mIsClosed = true;
        if (mSystemLocationManager != null) {
            mSystemLocationManager.removeUpdates(this);
        }
        if (mTrackTimer != null) {
            mTrackTimer.cancel();
            mTrackTimer.purge();
            mTrackTimer = null;
        }
    }

    public void registerListener(LocationTrackerServiceListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(LocationTrackerServiceListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Each provider is requested on its own, with no minimum time or distance, so one that throws
     * is logged without stopping the others.
     */
    private void runLocationTracker() {
        try {
            mSystemLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0f, this);
        } catch (Exception e) {
            Logger.log(e);
        }
        try {
            mSystemLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    0, 0f, this);
        } catch (Exception e) {
            Logger.log(e);
        }
        try {
            mSystemLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0, 0f, this);
        } catch (Exception e) {
            Logger.log(e);
        }
        // An earlier timer is cancelled first so repeated calls do not stack timers.
        if (mTrackTimer != null) {
            mTrackTimer.cancel();
        }
        mTrackTimer = new Timer();
        // trackInterval is in seconds: a value of 5 schedules the task every 5000 ms, with its
        // first run at once.
        mTrackTimer.schedule(new TrackerTask(), 0, mTrackInterval * 1000);
    }

    private void askForEnablingGps() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    private final class TrackerTask extends TimerTask {
        @Override
        public void run() {
            if (!mIsClosed) {
                mLocationLock.lock();
                for (LocationTrackerServiceListener listener : mListeners) {
                    listener.onLocation(mLastLocation);
                }
                mLocationLock.unlock();
            }
        }
    }
}
