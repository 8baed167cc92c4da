/*
 * Signs one or more accounts out in the background. The static helpers queue a work intent
 * carrying the account IDs. The handler checks the action, asks the server to end the session, and
 * deletes the local account rows in one transaction. It then broadcasts a finish intent holding
 * any validation messages, sets up inbox notifications again and records how long the logout took.
 * Only the first account's auth token decides whether any of this happens.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.common.StopwatchFactory;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.database.AccountDao;
import com.dormevio.android.corrlinks.database.CorrlinksDatabase;
import com.dormevio.android.corrlinks.http.ClientFactory;
import com.dormevio.android.corrlinks.http.IAccountService;
import com.dormevio.android.corrlinks.http.LogoutParameters;
import com.google.common.base.Stopwatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class LogoutService extends JobIntentService {
    public static final String START = "com.dormevio.android.corrlinks.services.LogoutService.start";
    public static final String FINISH = "com.dormevio.android.corrlinks.services.LogoutService.finish";
    /**
     * Extra key for the ArrayList of ValidationMessage carried by the FINISH broadcast; an empty
     * list means no error was recorded.
     */
    public static final String VALIDATION_MESSAGES = "com.dormevio.android.corrlinks.services.LogoutService.validationMessages";
    /**
     * Extra key for the long[] of account IDs that onHandleWork passes on to logout(long[], List).
     */
    public static final String ACCOUNT_IDS = "com.dormevio.android.corrlinks.services.LogoutService.accountIds";

    private static final String TAG = LogoutService.class.getName();

    /**
     * onHandleWork drops any intent whose action differs from this, so intents must be built
     * through the logout helpers.
     */
    public static final String LOGOUT_ACTION = TAG + ".action.logout";

    /**
     * Convenience wrapper for calling service.
     *
     * @param context   Context used to call service
     * @param accountId Account ID of account to logout
     */
    public static void logout(@NonNull Context context, long accountId) {
        // Wraps the single ID in a one-element array so both entry points share the same handling.
        logout(context, new long[]{accountId});
    }

    /**
     * Convenience wrapper for calling service.
     *
     * @param context    Context used to call service
     * @param accountIds Identifying numbers of the accounts to logout of
     */
    public static void logout(@NonNull Context context, long[] accountIds) {
        Intent i = new Intent(context, LogoutService.class);
        i.setAction(LOGOUT_ACTION);
        i.putExtra(ACCOUNT_IDS, accountIds);
        // Queues the intent on the application context under JobIds.LOGOUT; JobIntentService
        // expects the same job ID for every enqueue of one service class.
        enqueueWork(context.getApplicationContext(), LogoutService.class, JobIds.LOGOUT, i);
    }

    private UtilityService utilityService;
    private AccountDao accountDao;

    private SettingService settingService;

    @Override
    public void onCreate() {
        // Builds the helpers once per service instance, before onHandleWork runs.
        super.onCreate();
        this.settingService = new SettingService(this);
        this.utilityService = new UtilityService(this);
        this.accountDao = CorrlinksDatabase.Companion.getDatabase(this).accountDao();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (!LOGOUT_ACTION.equals(intent.getAction())) {
            Logger.error(TAG, "Ignoring intent (invalid action): %s", intent);
            return;
        }

        ArrayList<ValidationMessage> validationMessages = new ArrayList<>();
        // The array goes to logout(long[], List) unchanged, and that method reads element 0, so it
        // must hold at least one ID.
        long[] accountIds = intent.getExtras().getLongArray(ACCOUNT_IDS);
        Stopwatch timing = StopwatchFactory.createStarted();

        Logger.info(TAG, "Starting logout");
        // Failures come back only as entries in validationMessages, never as exceptions, so the
        // broadcast below always runs.
        logout(accountIds, validationMessages);

        // Sent after a success, a failure, or a skip when the first account had no token, so
        // listeners always learn that the logout ended.
        Intent finish = new Intent(FINISH);
        finish.setPackage("com.dormevio.android.corrlinks");
        finish.putExtra(VALIDATION_MESSAGES, validationMessages);
        LocalBroadcastManager.getInstance(this).sendBroadcast(finish);

        // Runs after the accounts are deleted, so the notification setup sees the remaining
        // accounts.
        InboxNotificationService inboxNotificationService = new InboxNotificationService(LogoutService.this);
        inboxNotificationService.setup();

        timing.stop();
        Logger.info(TAG, "Finished logout, took %dms", timing.elapsed(TimeUnit.MILLISECONDS));
        // The recorded time covers the broadcast and the notification setup as well as the logout
        // itself.
        this.settingService.trackTiming("Logout", timing);
    }

    protected void logout(final long[] accountIds, final List<ValidationMessage> validationMessages) {
        AccountService accountService = new AccountService(this);
        Account account = accountService.getAccount(accountIds[0]);

        // A missing account and an empty token are treated alike: the method returns without a
        // message, so the broadcast carries an empty list.
        String authToken = account == null ? null : account.getAuthToken();
        if (authToken == null || authToken.equals("")) {
            // the user isn't even logged in right now, or an earlier logout already removed the
            // account
            return;
        }

        for (final long i : accountIds ) {
            Logger.info(TAG, "Logging out of %d", i);
        }

        try {
            LogoutParameters.Builder logoutParameters = new LogoutParameters.Builder() {{
                for (final long i : accountIds) {
                    addAccount(i);
                }
            }};

            ClientFactory clientFactory = new ClientFactory.Builder()
                    .context(this)
                    .build();

            IAccountService accountApi = clientFactory.create(IAccountService.class);

            try {
                // A failed server call is only logged; local deletion still goes ahead, so the
                // device ends up logged out even while offline.
                Response<Void> response = accountApi.logout().execute();
                Logger.info(TAG, "Successfully informed server of logout (status: %d)", response.code());
            } catch (Exception e) {
                Logger.error(TAG, e, "Unable to actually log out on server");
            }

            try {
                // Deletes all listed accounts atomically. IDs with no stored account are skipped,
                // and any failure rolls back every deletion and adds "unexpectedError".
                accountService.startTransaction();
                for (long i : accountIds) {
                    account = accountService.getAccount(i);
                    if(account != null) {
                        accountService.delete(account);
                    }
                }
                accountService.commitTransaction();
            } catch (Exception e) {
                Logger.error(TAG, e, "Error while trying to delete accounts locally");
                validationMessages.add(new ValidationMessage("unexpectedError"));
                accountService.rollbackTransaction();
            }
        } catch (Exception e) {
            // Catches failures from setting up the client; network problems that the utility
            // service deems ignorable become "logout.networkUnavailable", anything else
            // "unexpectedError".
            if (utilityService.isIgnorableNetworkException(e)) {
                Logger.error(TAG, e, "Communication failure while trying to logout");
                validationMessages.add(new ValidationMessage("logout.networkUnavailable"));
            } else {
                Logger.error(TAG, e, "Error while trying to logout");
                validationMessages.add(new ValidationMessage("unexpectedError"));
            }
        }
    }
}
