/*
 * Loads the preference screen from XML and listens for preference changes only between onResume
 * and onPause. Each change, whatever its key, re-applies all environment settings through
 * CommonAndroidUtils.setPreferences.
 */
package com.solvivio.android.common.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.solvivio.android.common.R;
import com.solvivio.android.common.utils.CommonAndroidUtils;

/**
 * Edits the environment preferences service_host, ignore_cert and log_to_file. Every change is
 * applied at once, so the next request goes to the new host.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * addPreferencesFromResource is deprecated on PreferenceActivity, so its warning is suppressed
     * here.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause pairs the listener with the foreground
        // period, so edits made while paused are not applied by this screen.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The changed key is ignored and every setting is read again, so a new preference takes
        // effect only if setPreferences reads it.
        CommonAndroidUtils.setPreferences(getBaseContext());
    }
}
