package com.dormevio.android.corrlinks.services;

import android.content.Context;

import com.dormevio.android.corrlinks.common.Logger;
import com.google.android.gms.common.util.Strings;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles Firebase Cloud Messaging for the app. It keeps the device's push token in SettingService
 * and sends the push-notification preferences again when the token is new. It also turns "Sync"
 * data messages into a background sync. setup and onNewToken both write the same stored token.
 * getRegistrationId reads that token and returns it with a "firebase:" prefix for callers.
 */
public class CloudMessagingService extends FirebaseMessagingService {

    private static final String TAG = CloudMessagingService.class.getName();

    /**
     * Asks for the token asynchronously. The listener uses the application context because it runs
     * after this method returns.
     */
    public static void setup(Context context) {
        final Context appContext = context.getApplicationContext();

        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Logger.warn(TAG, "getInstanceId failed", task.getException());
                    return;
                }

                // Get the current registration token
                String token = task.getResult();

                SettingService settingService = new SettingService(appContext);
                // The previous token is read before the new one overwrites it, so the comparison
                // below still sees the old value.
                String lastToken = settingService.getLastFirebaseToken();

                settingService.setLastFirebaseToken(token);

                // If token changed, update on server
                if (!token.equals(lastToken)) {
                    SavePushNotificationPreferencesService.save(appContext);
                }
            });
    }

    /**
     * Gets the registration ID, prefixed with "firebase:", if there is one.
     *
     * @param context The context to get the registration ID for
     * @return The registration ID, or null if there is no token
     */
    public static String getRegistrationId(Context context) {
        SettingService settingService = new SettingService(context.getApplicationContext());
        String token = settingService.getLastFirebaseToken();

        // A token "abc" gives "firebase:abc"; a missing or blank token gives null.
        if (Strings.isEmptyOrWhitespace(token)) {
            return null;
        }

        return String.format("firebase:%s", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug(TAG, "onMessageReceived: %s", remoteMessage);

        // Get the data message payload.
        Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            return;
        }

        // Extract and handle the action from the data payload.
        String action = data.containsKey("action") ? data.get("action") : "";
        // Only the "Sync" action is handled. A missing action becomes "", which matches nothing,
        // so the message is ignored.
        if ("Sync".equals(action)) {
            handleSyncNotification(data);
        }
    }

    /**
     * Unlike setup, this re-sends preferences on every call without comparing against the stored
     * token.
     */
    @Override
    public void onNewToken(String s) {
        Logger.debug(TAG, "onNewToken: %s", s);

        SettingService settingService = new SettingService(getApplicationContext());
        settingService.setLastFirebaseToken(s);

        SavePushNotificationPreferencesService.save(CloudMessagingService.this);
    }

    /**
     * accountIds stays null when the payload has no "accountIds" key, or when parseAccountIds
     * returns null for a blank value.
     */
    private void handleSyncNotification(Map<String, String> data) {

        List<Long> accountIds = null;

        if (data.containsKey("accountIds")) {
            accountIds = parseAccountIds(data.get("accountIds"));
        }

        // Kick off the sync.
        SyncService.startSync(this, new InitiateSyncParameters.Builder()
                .silent()
                .userInitiated(false)
                .raiseNotifications()
                .accountIds(accountIds)
                .build());
    }

    /**
     * Splits on commas with no trimming, so "12, 34,x" yields only [12]: " 34" and "x" both fail
     * to parse and are dropped. Input where every part is invalid gives an empty list, not null.
     */
    private List<Long> parseAccountIds(String accountIdsValue) {
        if (Strings.isEmptyOrWhitespace(accountIdsValue)) {
            return null;
        }

        String[] accountIdStrings = accountIdsValue.split(",");
        List<Long> accountIds = new ArrayList<>(accountIdStrings.length);

        for (String accountIdString : accountIdStrings) {
            Long accountId = tryParseAccountId(accountIdString);
            if (accountId != null) {
                accountIds.add(accountId);
            }
        }

        return accountIds;
    }

    /**
     * Returns null instead of throwing when the text is not a plain decimal long, including values
     * out of range.
     */
    public Long tryParseAccountId(String accountId) {
        try {
            return Long.parseLong(accountId);
        } catch(NumberFormatException n) {
            // Not a valid account ID.
            return null;
        }
    }
}
