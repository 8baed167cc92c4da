package com.dormevio.android.corrlinks;

import android.app.Activity;
import android.app.Application;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;

import com.dormevio.android.corrlinks.billing.BillingWorker;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.services.AccountService;
import com.dormevio.android.corrlinks.services.CloudMessagingService;
import com.dormevio.android.corrlinks.services.InboxNotificationService;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.SyncService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import dagger.hilt.android.HiltAndroidApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Duration;

@HiltAndroidApp(Application.class)
public class CorrLinksApplication extends Hilt_CorrLinksApplication implements Configuration.Provider {
    private static final String TAG = CorrLinksApplication.class.getName();
    /**
     * Auto-sync runs only once more than this hour has passed since the last sync.
     */
    private static final Duration TIME_BETWEEN_AUTO_SYNC = Duration.standardHours(1);
    @Inject
    HiltWorkerFactory workerFactory;
    private AccountService accountService;

    /**
     * Throws ClassCastException if the activity's application is not this class.
     */
    public static CorrLinksApplication getApplication(Activity activity) {
        return (CorrLinksApplication) activity.getApplication();
    }

    @Override
    public void onCreate() {
        // Hilt fills workerFactory here, before getWorkManagerConfiguration can use it.
        super.onCreate();

        // Get the account service
        accountService = new AccountService(this);

        // Initialize firebase and set up cloud messaging and inbox notifications
        FirebaseApp.initializeApp(this);
        CloudMessagingService.setup(this);
        new InboxNotificationService(this).setup();

        // Set up the billing worker
        BillingWorker.Companion.setup(this);

        // Must follow FirebaseApp.initializeApp, because FirebaseAppCheck.getInstance needs the
        // default app.
        initFirebaseAppCheck();

        // Make sure the client device id is stored
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Storing the device id runs off the main thread on its own single-thread executor, whose
        // thread ends once that task is done.
        executor.execute(() -> new SettingService(this).storeClientDeviceId());
        executor.shutdown();
    }

    public void activityResumed() {
        autoSyncIfNecessary();
    }

    public void autoSyncIfNecessary() {
        // First make sure there are accounts to sync
        if (accountService.getAccounts().isEmpty()) {
            return;
        }

        // Get the last sync time, which could be null
        Duration durationSinceLastSync = Duration.millis(Long.MAX_VALUE);
        DateTime lastSyncDate = accountService.lastSyncDate();
        if (lastSyncDate != null) {
            durationSinceLastSync = new Duration(lastSyncDate, DateTime.now());
        }

        // Start a sync if it has been long enough
        if (durationSinceLastSync.compareTo(TIME_BETWEEN_AUTO_SYNC) > 0) {
            Logger.debug(TAG, "Starting an auto-sync");
            SyncService.startSync(this);
        }
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setWorkerFactory(workerFactory)
                .build();
    }

    public static void initFirebaseAppCheck() {
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
    }
}
