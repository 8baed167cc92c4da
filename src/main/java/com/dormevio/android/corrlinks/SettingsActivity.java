/*
 * Activity that, after base-class setup, only inflates the settings layout as its content.
 */
package com.dormevio.android.corrlinks;

import android.os.Bundle;

public class SettingsActivity extends FragmentActivityBase {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
