package com.dormevio.android.corrlinks;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.fragments.AccountFragment;
import com.dormevio.android.corrlinks.fragments.LoginDialogFragment;
import com.dormevio.android.corrlinks.http.AuthenticateParameters;
import com.dormevio.android.corrlinks.services.LogoutService;
import com.dormevio.android.corrlinks.services.SyncService;

import java.util.List;

/**
 * Hosts the account screen, starts a logout from its menu, and opens the purchase screen after
 * login or when a purchase is required.
 */
public class AccountActivity extends FragmentActivityBase implements LoginDialogFragment.LoginDialogListener {
    private static final String TAG = AccountActivity.class.getName();
    /**
     * Intent extra key holding the account id; prefixing the class name keeps it apart from other
     * extras.
     */
    public static final String EXTRA_ACCOUNTID = AccountActivity.class.getName() + ".accountId";
    private ProgressDialog logoutProgressDialog;
    private long accountId;
    private AccountFragment accountFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view to the layout file for this activity
        setContentView(R.layout.activity_account);

        // Store the account fragment
        accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentById(R.id.accountFragment);

        // Store off the account id
        accountId = getIntent().getLongExtra(AccountActivity.EXTRA_ACCOUNTID, 0);
        // The account id is 0 when the intent carries no extra, and the fragment receives that
        // value unchanged.
        accountFragment.setAccountId(accountId);

        // Listen for broadcasts until the screen is destroyed, so a logout that finishes while
        // the screen is paused still closes its dialog.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.dormevio.android.corrlinks.services.LogoutService.finish"));
    }

    /**
     * A sync is started on every resume, not only the first, so returning to the screen refreshes
     * the account.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Start a sync
        SyncService.startSync(this);
    }

    /**
     * The receiver listens from onCreate to onDestroy, so logout-finished broadcasts sent while
     * paused are delivered here too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop listening for broadcasts
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Reacts only to the logout-finished action and ignores all other actions.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Log
            Logger.debug(TAG, "Received intent: %s", intent.toString());

            // Handle the broadcast based on the action
            if (intent.getAction().equals("com.dormevio.android.corrlinks.services.LogoutService.finish")) {
                // Closes the dialog opened in startLogout before anything else is shown. A screen
                // recreated during the logout has none.
                if (logoutProgressDialog != null) {
                    logoutProgressDialog.dismiss();
                    logoutProgressDialog = null;
                }

                // Did validation messages come back?
                Bundle bundle = intent.getExtras();
                List<ValidationMessage> messages = bundle.getParcelableArrayList("com.dormevio.android.corrlinks.services.LogoutService.validationMessages");
                // A null or empty list means logout succeeded and the screen closes; any message
                // keeps it open so the user can read them.
                if (messages != null && messages.size() > 0) {
                    // Show the messages
                    ValidationMessage.showMessages(AccountActivity.this, messages);
                } else {
                    // Finish the account activity
                    finish();
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the menu action
        int id = item.getItemId();
        if (id == R.id.menu_logout) {
            logout();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void logout() {
        // The stored setting decides whether the user confirms first; otherwise logout starts at
        // once.
        if (settingService.getConfirmLogout()) {
            showLogoutConfirmation();
        } else {
            startLogout();
        }
    }

    private void showLogoutConfirmation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.account_logout_confirmation_title).setMessage(R.string.account_logout_confirmation_message);
        alertDialog.setPositiveButton(R.string.account_logout_confirmation_yes, (di, i) -> startLogout());
        // A null listener lets the No button just close the dialog without logging out.
        alertDialog.setNegativeButton(R.string.account_logout_confirmation_no, null);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * The progress dialog is indeterminate and cannot be cancelled, so it stays until the finish
     * broadcast dismisses it.
     */
    private void startLogout() {
        // Show the progress dialog
        logoutProgressDialog = ProgressDialog.show(
                this,
                getString(R.string.account_logout_progress_title),
                getString(R.string.account_logout_progress_message),
                true,
                false);

        // Log out
        LogoutService.logout(this, accountId);
    }

    @Override
    protected void onSyncFinished(Intent intent, boolean silent, boolean success, List<ValidationMessage> validationMessages) {
        super.onSyncFinished(intent, silent, success, validationMessages);
        // Data reloads only after a successful sync; a failed sync leaves the fragment's current
        // data in place.
        if (success) {
            accountFragment.reloadData();
        }
    }

    /**
     * Any messages that are not warnings are shown and stop the flow; an empty list or warnings
     * alone go on to the purchase screen.
     */
    @Override
    public void onLoginCompleted(AuthenticateParameters authenticateParameters, List<ValidationMessage> validationMessages) {
        // Show validation messages
        if (!validationMessages.isEmpty() && !ValidationMessage.warningOnly(validationMessages)) {
            ValidationMessage.showMessages(this, validationMessages);
        } else {
            Intent intent = new Intent(this, PurchaseActivity.class);
            intent.putExtra("params", PurchaseParameters.Companion.from(authenticateParameters).asBundle());
            startActivity(intent);
        }
    }

    @Override
    public void onPurchaseRequired(AuthenticateParameters authenticateParameters) {
        Intent intent = new Intent(this, PurchaseActivity.class);
        intent.putExtra("params", PurchaseParameters.Companion.from(authenticateParameters).asBundle());
        startActivity(intent);
    }
}
