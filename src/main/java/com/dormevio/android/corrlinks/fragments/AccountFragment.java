/*
 * Shows one stored account's name, balance, subscription expiry, renewal button and notification
 * switch, and writes the switch's state back to storage. The host sets the account id with
 * setAccountId before the fragment resumes. onCreateView binds the views and listeners. Each
 * onResume re-reads the account through AccountService and refreshes the views in reloadData.
 * Toggling the switch saves the account and then pushes preferences through
 * SavePushNotificationPreferencesService, and the settings button opens the system page for the
 * account's inbox notification channel.
 */
package com.dormevio.android.corrlinks.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.services.InboxNotificationService;
import com.dormevio.android.corrlinks.services.SavePushNotificationPreferencesService;
import com.dormevio.android.corrlinks.services.UtilityService;
import com.dormevio.android.corrlinks.text.Formatter;

public class AccountFragment extends Fragment {

    private static final String TAG = AccountFragment.class.getName();

    private TextView nameTextView;
    private TextView balanceTextView;
    private TextView expirationLabelTextView;
    private ToggleButton enableNotificationsToggleButton;
    private Button showNotificationsSettingsButton;
    private TextView expirationTextView;
    private TextView balanceLabelTextView;
    private Button renewButton;

    /**
     * Stays 0 until setAccountId is called, and every account lookup in this class uses it.
     */
    private long accountId;

    private UtilityService utilityService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utilityService = new UtilityService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_account, container, false);

        this.nameTextView = view.findViewById(R.id.nameTextView);
        this.balanceTextView = view.findViewById(R.id.balanceTextView);
        this.balanceLabelTextView = view.findViewById(R.id.balanceLabelTextView);
        this.enableNotificationsToggleButton = view.findViewById(R.id.enableNotificationsToggleButton);
        this.showNotificationsSettingsButton = view.findViewById(R.id.showNotificationSettingsButton);
        this.expirationTextView = view.findViewById(R.id.expirationTextView);
        this.expirationLabelTextView = view.findViewById(R.id.expirationLabelTextView);
        this.renewButton = view.findViewById(R.id.renew);

        // The same listener is detached and reattached around the programmatic setChecked in
        // reloadData.
        this.enableNotificationsToggleButton.setOnCheckedChangeListener(this.enableNotificationsCheckChanged);

        this.showNotificationsSettingsButton.setVisibility(View.VISIBLE);
        this.showNotificationsSettingsButton.setOnClickListener(this.showNotificationsSettings);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the fragment was hidden, for
        // example after returning from the system settings screen.
        reloadData();
    }

    public void reloadData() {
        Logger.debug(TAG, "Reloading data for accountId: %d", getAccountId());
        final Activity activity = getActivity();
        // A detached fragment has no activity, so there is nothing to load or bind.
        if (activity == null) {
            return;
        }
        final AccountService accountService = new AccountService(activity);
        final Account account = accountService.getAccount(getAccountId());
        // A missing account closes the whole host activity rather than leaving empty fields.
        if (account == null) {
            activity.finish();
            return;
        }

        this.nameTextView.setText(String.format("%s %s",
                account.getFirstName().trim(),
                account.getLastName().trim()));

        // The balance and its label appear only when AccountService says the account can be
        // funded.
        if (accountService.canFundAccount(account)) {
            this.balanceLabelTextView.setVisibility(View.VISIBLE);
            this.balanceTextView.setVisibility(View.VISIBLE);
            this.balanceTextView.setText(Formatter.formatCurrency(account.getBalance()));
        } else {
            this.balanceTextView.setVisibility(View.GONE);
            this.balanceLabelTextView.setVisibility(View.GONE);
        }

        // Without detaching, setChecked would fire enableNotificationsCheckChanged, which would
        // save the account and push preferences on every reload. A null preference counts as
        // enabled: null gives checked, true gives checked and false gives unchecked.
        this.enableNotificationsToggleButton.setOnCheckedChangeListener(null);
        this.enableNotificationsToggleButton.setChecked(account.getEnableNotifications() == null || account.getEnableNotifications());
        this.enableNotificationsToggleButton.setOnCheckedChangeListener(this.enableNotificationsCheckChanged);

        this.expirationTextView.setText(Formatter.formatShortDateTime(account.getSubscriptionExpirationDate()));
        // Hiding happens only for a null date. Nothing in this method sets these views back to
        // visible.
        if (account.getSubscriptionExpirationDate() == null) {
            this.expirationTextView.setVisibility(View.GONE);
            this.expirationLabelTextView.setVisibility(View.GONE);
        }

        // If enabling throws UnsupportedOperationException, the switch is forced off and disabled.
        // An account that still counts as enabled (null or true) is then saved as disabled, and
        // the preferences are pushed.
        try {
            this.enableNotificationsToggleButton.setEnabled(true);
        } catch (UnsupportedOperationException ex) {
            this.enableNotificationsToggleButton.setChecked(false);
            this.enableNotificationsToggleButton.setEnabled(false);
            if (account.getEnableNotifications() == null || account.getEnableNotifications()) {
                account.setEnableNotifications(false);
                accountService.save(account);
                SavePushNotificationPreferencesService.save(getActivity());
            }
        }

        // Unlike the notification flag, a null renewal flag counts as false and hides the button.
        if (account.getCanRenewPremier() != null && account.getCanRenewPremier()) {
            this.renewButton.setVisibility(View.VISIBLE);
        } else {
            this.renewButton.setVisibility(View.GONE);
        }

        // The host activity must implement LoginDialogFragment.LoginDialogListener, or the cast
        // throws when the button is tapped.
        this.renewButton.setOnClickListener(view -> {
            final FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                final LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                loginDialogFragment.setListener((LoginDialogFragment.LoginDialogListener) fragmentActivity);
                loginDialogFragment.show(fragmentManager, "login");
            }
        });
    }

    /**
     * The account is re-read at toggle time, so the save acts on the current stored copy rather
     * than a reference held since the last reload.
     */
    protected final CompoundButton.OnCheckedChangeListener enableNotificationsCheckChanged = (buttonView, isChecked) -> {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final AccountService accountService = new AccountService(activity);
        final Account account = accountService.getAccount(getAccountId());
        if (account != null) {
            account.setEnableNotifications(isChecked);
            accountService.save(account);
            SavePushNotificationPreferencesService.save(activity);
        }
    };

    /**
     * Opens the system notification settings for this app's per-account inbox channel. The
     * Settings action used here exists on Android 8.0 and later.
     */
    protected final View.OnClickListener showNotificationsSettings = (v) -> {
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        final Account account = new AccountService(context).getAccount(getAccountId());
        if (account == null) {
            return;
        }
        final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, new InboxNotificationService(context).getNotificationChannelId(account));
        startActivity(intent);
    };

    public long getAccountId() {
        return accountId;
    }

    /**
     * Must be called before the fragment resumes, because reloadData and both listeners read the
     * id.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
