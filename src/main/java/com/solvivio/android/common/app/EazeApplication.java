/*
 * Prepares the app process in onCreate, in a fixed order: it installs a crash handler that forces
 * file logging and then chains to the previous default handler, fills missing default preferences
 * from string resources, and passes the base context to CommonAndroidUtils.
 */
package com.solvivio.android.common.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvivio.android.common.Constants;
import com.solvivio.android.common.R;
import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.utils.CommonAndroidUtils;

public class EazeApplication extends Application {

    @Override
    public void onCreate() {
        // Installed first so a crash in the later startup steps is still logged; the handler's
        // constructor reads the previous default before this call replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        // Runs before CommonAndroidUtils.setPreferences, so the preferences already hold these
        // defaults when that call runs.
        setPreferenceDefaults();
        super.onCreate();
        CommonAndroidUtils.setPreferences(getBaseContext());
    }

    private void setPreferenceDefaults() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor e = sp.edit();
        // Only absent keys are written, so values the user already saved survive; parseBoolean
        // gives true only for "true" in any case.
        if(!sp.contains(Constants.KEY_SERVICE_HOST))
            e.putString(Constants.KEY_SERVICE_HOST, getResources().getString(R.string.env_service_host));
        if(!sp.contains(Constants.KEY_IGNORE_CERT))
            e.putBoolean(Constants.KEY_IGNORE_CERT, Boolean.parseBoolean(getResources().getString(R.string.env_ignore_cert)));
        if(!sp.contains(Constants.KEY_LOG_TO_FILE))
            e.putBoolean(Constants.KEY_LOG_TO_FILE, Boolean.parseBoolean(getResources().getString(R.string.env_log_to_file)));
        e.commit();
    }

    private class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler oldHandler;

        private ExceptionHandler() {
            oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Forced on so the crash reaches the log file whatever the log-to-file preference
            // says.
            Logger.logToFile = true;
            Logger.log(e, Logger.LoggerLevel.ERROR);
            if(oldHandler != null)
                oldHandler.uncaughtException(t, e);
        }
    }
}
