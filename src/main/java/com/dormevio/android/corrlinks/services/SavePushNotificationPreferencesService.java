/*
 * Sends every stored account's push notification preference to the server in a background job.
 * save() stores the caller's context in a static field and enqueues the job. onHandleWork checks
 * the action, times savePushNotificationPreferences and reports the timing. For each account, that
 * method builds a client with the stored account's auth token and posts the device name,
 * registration token, device information and that account's notification flag. The first failing
 * request ends the loop, and the error is logged rather than rethrown, so the job itself never
 * reports failure.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dormevio.android.corrlinks.common.DeviceInfoProvider;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.common.StopwatchFactory;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.database.AccountDao;
import com.dormevio.android.corrlinks.database.AccountEntity;
import com.dormevio.android.corrlinks.database.CorrlinksDatabase;
import com.dormevio.android.corrlinks.http.ClientFactory;
import com.dormevio.android.corrlinks.http.IAccountService;
import com.dormevio.android.corrlinks.http.SavePushNotificationAccountPreferencesParameters;
import com.dormevio.android.corrlinks.http.SavePushNotificationNewParameters;
import com.dormevio.android.corrlinks.http.SavePushNotificationPreferencesParameters;
import com.google.common.base.Stopwatch;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class SavePushNotificationPreferencesService extends JobIntentService {
    private static final String TAG = SavePushNotificationPreferencesService.class.getName();
    public static final String START = TAG + ".start";

    public static final String FINISH = TAG + ".finish";
    /**
     * Only intents with this action are processed; onHandleWork logs and drops any other action.
     */
    public static final String SAVE_ACTION = TAG + ".action.save";

    private SettingService settingService;
    private UtilityService utilityService;
    private AccountDao accountDao;
    /**
     * Static, so it is shared by every instance. It holds the last context passed to save() and is
     * read while each account is sent.
     */
    private static Context thisContext;

    public static void save(Context context) {
        Intent serviceIntent = new Intent(context, SavePushNotificationPreferencesService.class);
        serviceIntent.setAction(SAVE_ACTION);
        thisContext = context;
        // JobIntentService requires every enqueue for a given class to use the same job id, so
        // this id must stay fixed and differ from the other services' ids.
        enqueueWork(context.getApplicationContext(), SavePushNotificationPreferencesService.class, JobIds.SAVE_PUSH_NOTIFICATION_PREFERENCES, serviceIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settingService = new SettingService(this);
        utilityService = new UtilityService(this);
        CorrlinksDatabase db = CorrlinksDatabase.Companion.getDatabase(this);
        accountDao = db.accountDao();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!SAVE_ACTION.equals(intent.getAction())) {
            Logger.error(TAG, "Ignoring intent (invalid action): %s", intent);
            return;
        }

        Stopwatch stopwatch = StopwatchFactory.createStarted();
        Logger.info(TAG, "Starting to save push notification preferences");
        savePushNotificationPreferences();
        stopwatch.stop();
        Logger.info(TAG, "Finished saving push notification preferences, took %dms", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        settingService.trackTiming("Save Push Notification Preferences", stopwatch);
    }

    private void savePushNotificationPreferences() {
        AccountService accountService = new AccountService(this);
        List<Account> accounts = accountService.getAccounts();
        // With no accounts, nothing is sent and the registration token is not looked up.
        if (accounts.isEmpty()) {
            return;
        }
        final String TAG = SavePushNotificationPreferencesService.TAG;
        boolean wantToBeRegistered = accountService.isRegisteredForNotifications();

        String notificationToken = CloudMessagingService.getRegistrationId(this);
        Logger.info(TAG, "Push notification registrationId: %s (wantToBeRegistered: %b)", notificationToken, wantToBeRegistered);

        // Registration is wanted but no token is available yet, so there is nothing to save.
        if (wantToBeRegistered && (notificationToken == null || notificationToken.isEmpty())) {
            return;
        }

        // Only the accounts list, device name and token are read back from this builder below.
        SavePushNotificationPreferencesParameters.Builder builder =
                new SavePushNotificationPreferencesParameters.Builder()
                        .deviceName(settingService.getDeviceName())
                        .deviceInfo(settingService.getDeviceInfo())
                        .notificationToken(notificationToken);
        for (Account account : accounts) {
            builder.addAccount(account.getAccountId(), account.getEnableNotifications());
        }
        try {
            // Building inside the try means a failure in build() is logged like a request failure.
            List<SavePushNotificationAccountPreferencesParameters> accountParameters = builder.build().accounts;

            for (int i = 0; i < accountParameters.size(); i++) {
                SavePushNotificationAccountPreferencesParameters parms = accountParameters.get(i);
                // The DAO takes an int, so the long id is narrowed here.
                AccountEntity account = accountDao.getAccountById((int) parms.id);
                String inmateAuthToken = account.getAuthToken();

                // A new client is built for each account because each request carries that
                // account's own auth token.
                IAccountService service = new ClientFactory.Builder()
                        .context(this)
                        .authToken(inmateAuthToken)
                        .useAuthToken(true)
                        .build()
                        .create(IAccountService.class);
                // Device information for the request comes from this provider, not from the
                // settingService value set on the builder above. Work redelivered to a new process
                // finds no saved context and uses the service's own.
                DeviceInfoProvider infoProvider = new DeviceInfoProvider(thisContext != null ? thisContext : this);
                SavePushNotificationNewParameters params =
                        new SavePushNotificationNewParameters.Builder()
                                .deviceName(builder.build().deviceName)
                                .notificationToken(builder.build().notificationToken)
                                .deviceInfo(infoProvider.getDeviceInformation())
                                .enablePushNotifications(account.getEnableNotifications())
                                .build();
                Response<Void> response = service.savePushNotificationPreferences(params).execute();
                // A non-2xx status throws into the catch below, so the remaining accounts are
                // skipped. For example, with three accounts and a failure on the second, the third
                // is never sent.
                if (!response.isSuccessful()) {
                    throw new RuntimeException(String.format("Unable to communicate with server; status=%d", response.code()));
                }
            }
        } catch (Exception ex) {
            // Neither branch rethrows, so onHandleWork always logs completion and tracks the
            // timing.
            if (utilityService.isIgnorableNetworkException(ex)) {
                Logger.info(TAG, ex, "Communication failure while trying to save notification preferences");
            } else {
                Logger.error(TAG, ex, "Error while trying to save notification preferences");
            }
        }
    }
}
