/*
 * Shows the app's stored settings and writes edits back as they happen. onCreate builds a
 * SettingService and a UtilityService from the host activity. onCreateView inflates the layout,
 * binds the widgets and wires the button that opens the system settings screen. onResume fills the
 * device name, the two confirmation toggles and the version label from those services, and only
 * then attaches the listeners that save each change. Because of that order, the values loaded in a
 * given onResume call are in place before that call's listeners exist.
 */
package com.dormevio.android.corrlinks.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.UtilityService;

public class SettingsFragment extends Fragment {
    private EditText deviceNameEditText;
    private Button showSettingsButton;
    private Button crashButton;
    private ToggleButton confirmDeleteToggleButton;
    private ToggleButton confirmLogoutToggleButton;
    private TextView versionTextView;

    private SettingService settingService;
    private UtilityService utilityService;

    /**
     * Opens the system "app details" screen for this app. If the fragment is not attached,
     * getActivity returns null and the click does nothing.
     */
    protected final View.OnClickListener showSettings = v -> {
        final Context activity = getActivity();

        if (activity == null)
            return;

        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);

        // The app-details action reads the target app from a URI of the form "package:" followed
        // by the package name.
        i.setData(Uri.parse("package:" + activity.getPackageName()));

        startActivity(i);
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both services are created once per fragment instance, then shared by onResume and every
        // listener it attaches.
        this.settingService = new SettingService(getActivity());
        this.utilityService = new UtilityService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        deviceNameEditText = (EditText)view.findViewById(R.id.deviceNameEditText);
        showSettingsButton = view.findViewById(R.id.showSettingsButton);
        crashButton = view.findViewById(R.id.crashButton);
        confirmDeleteToggleButton = view.findViewById(R.id.confirmDeleteToggleButton);
        confirmLogoutToggleButton = view.findViewById(R.id.confirmLogoutToggleButton);
        versionTextView = view.findViewById(R.id.versionTextView);

        // Only this button is wired here; the text field and toggles get their listeners in
        // onResume, after their values are loaded.
        showSettingsButton.setOnClickListener(this.showSettings);

        return view;
    }

    private static void crashAndBurn(View v) {
        throw new RuntimeException("Crash and burn!");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load the stored values first, so setting them does not go through the save listeners
        // added further down in this call.
        deviceNameEditText.setText(settingService.getDeviceName());
        confirmDeleteToggleButton.setChecked(settingService.getConfirmDelete());
        confirmLogoutToggleButton.setChecked(settingService.getConfirmLogout());
        versionTextView.setText(utilityService.getVersionName());

        // Saves the full current text on every change, so the stored device name follows the field
        // keystroke by keystroke.
        deviceNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                settingService.setDeviceName(deviceNameEditText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // not used
            }
        });
        // Also saves when the keyboard action key is pressed. Returning false leaves the event
        // unhandled, so the default editor action still runs.
        deviceNameEditText.setOnEditorActionListener((v, id, event) -> {
            settingService.setDeviceName(deviceNameEditText.getText().toString());

            return false;
        });

        // Each toggle writes its new checked state straight to the settings store.
        confirmDeleteToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingService.setConfirmDelete(isChecked);
        });
        confirmLogoutToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingService.setConfirmLogout(isChecked);
        });
    }
}
