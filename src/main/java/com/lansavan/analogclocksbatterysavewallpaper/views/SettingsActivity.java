/*
 * Shows a list of preference rows inflated from the settings XML resource when the activity is
 * created.
 */
package com.lansavan.analogclocksbatterysavewallpaper.views;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lansavan.chicchicclockswallpaperlite.R;

public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
