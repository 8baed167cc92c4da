/*
 * Runs a background sync of one or more accounts with the server and reports its progress through
 * local broadcasts. startSync enqueues an intent carrying InitiateSyncParameters, and onCreate
 * opens the DAOs and helper services. onHandleWork then checks the network, decides which accounts
 * to sync, broadcasts START, calls sync and finally broadcasts FINISH with a success flag and any
 * validation messages. For each account, sync builds a request from local drafts, pending actions
 * and pending short messages. It sends that request, fetches premier status and device settings,
 * hands the combined result to SyncDataService, and repeats while the server reports more data.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.common.StopwatchFactory;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.NewErrorResponseKt;
import com.dormevio.android.corrlinks.data.StatusResponse;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.database.AccountDao;
import com.dormevio.android.corrlinks.database.CorrlinksDatabase;
import com.dormevio.android.corrlinks.database.MessagesDao;
import com.dormevio.android.corrlinks.database.PendingMessagesDao;
import com.dormevio.android.corrlinks.database.ShortMessageEntity;
import com.dormevio.android.corrlinks.database.ShortPendingMessagesEntity;
import com.dormevio.android.corrlinks.http.ChangeParameters;
import com.dormevio.android.corrlinks.http.ClientFactory;
import com.dormevio.android.corrlinks.http.GetDeviceSettings;
import com.dormevio.android.corrlinks.http.IAccountService;
import com.dormevio.android.corrlinks.http.ISessionService;
import com.dormevio.android.corrlinks.http.NewPremierStatusResponse;
import com.dormevio.android.corrlinks.http.NewSyncParameters;
import com.dormevio.android.corrlinks.http.SaveParameters;
import com.dormevio.android.corrlinks.http.SendShortMessageParameters;
import com.dormevio.android.corrlinks.http.SyncParameterItem;
import com.dormevio.android.corrlinks.http.SyncParameters;
import com.dormevio.android.corrlinks.http.SyncResponse;
import com.dormevio.android.corrlinks.http.interceptors.AppCheckException;
import com.dormevio.android.corrlinks.http.mappers.SyncParametersMapperKt;
import com.dormevio.android.corrlinks.http.mappers.SyncResponseListToMultipleSyncMapperKt;
import com.google.android.gms.common.util.Strings;
import com.google.common.base.Stopwatch;
import com.google.common.primitives.Longs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * JobIntentService handles queued intents one at a time on its own worker thread, so the mutable
 * fields below are only touched from that thread.
 */
public class SyncService extends JobIntentService {
    /**
     * Logger TAG
     */
    private static final String TAG = "com.dormevio.android.corrlinks.services.SyncService";

    /**
     * Strings used to pass data through the intent to the Service.
     */
    public static final String INITIATE_PARAMETERS = SyncService.class.getName() + ".initiate.parameters";
    /**
     * Every extra key is prefixed with the class name so it cannot clash with keys used by other
     * components; VALIDATION_MESSAGES carries an ArrayList of ValidationMessage and SUCCESS a
     * boolean.
     */
    public static final String VALIDATION_MESSAGES = SyncService.class.getName() + ".validationMessages";
    public static final String SILENT = SyncService.class.getName() + ".silent";
    public static final String SUCCESS = SyncService.class.getName() + ".success";
    public static final String PROGRESS_TOTAL_COUNT = SyncService.class.getName() + ".progress.total";
    public static final String PROGRESS_COMPLETE_COUNT = SyncService.class.getName() + ".progress.complete";

    /**
     * Intent Broadcast events
     */
    public static final String START = SyncService.class.getName() + ".start";
    /**
     * Progress broadcasts set this as the intent action rather than passing it to the Intent
     * constructor, while START and FINISH pass it to the constructor.
     */
    public static final String PROGRESS = SyncService.class.getName() + ".progress";
    public static final String FINISH = SyncService.class.getName() + ".finish";

    /**
     * Actions
     */
    public static final String SYNC_ACTION = SyncService.class.getName() + ".action.sync";

    /**
     * Created in onCreate, as are the other services and DAOs below; none of them is usable before
     * that callback runs.
     */
    private SettingService settingService;

    private UtilityService utilityService;

    private MessagesDao messagesDao;
    private PendingMessagesDao pendingMessagesDao;
    private AccountDao accountDao;

    /**
     * Overwritten from each sync response; the per-account do-while loop in sync keeps requesting
     * chunks while it is true.
     */
    private Boolean isMoreDataAvailable = true;
    /**
     * Paging token sent with each request. It is reset to the account's stored token when each
     * account starts and replaced only when the server says more data remains.
     */
    private String currentSyncToken = null;

    /**
     * Set for each account the loop reaches and sent in the FINISH broadcast under "LoginName", so
     * after a multi-account run it holds the last account's login name.
     */
    private String currentLoginName = "";

    /**
     * Asynchronously kicks off synchronization
     *
     * @param context Application context
     */
    public static void startSync(Context context) {
        // DEFAULT syncs all accounts, because onHandleWork treats a null or empty account id list
        // as "every account".
        startSync(context, InitiateSyncParameters.DEFAULT);
    }

    /**
     * Asynchronously kicks off synchronization
     *
     * @param context    Application context
     * @param parameters Parameters impacting the sync operation
     */
    public static void startSync(Context context, InitiateSyncParameters parameters) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(SYNC_ACTION);
        intent.putExtra(INITIATE_PARAMETERS, parameters);
        // JobIntentService expects every enqueue for one service to use the same job id, so keep it
        // fixed. Passing the application context avoids holding on to the caller's context.
        enqueueWork(context.getApplicationContext(), SyncService.class, JobIds.SYNC, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settingService = new SettingService(this);
        utilityService = new UtilityService(this);
        messagesDao = CorrlinksDatabase.Companion.getDatabase(this).messagesDao();
        pendingMessagesDao = CorrlinksDatabase.Companion.getDatabase(this).pendingMessagesDao();
        accountDao = CorrlinksDatabase.Companion.getDatabase(this).accountDao();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Intents with any other action are logged and dropped without sending START or FINISH
        // broadcasts.
        if (!SYNC_ACTION.equals(intent.getAction())) {
            Logger.error(TAG, "Ignoring intent (invalid action): %s", intent);
            return;
        }
        Logger.info(TAG, "Handling sync with intent %s", intent);
        InitiateSyncParameters parameters = null;
        Bundle extras = intent.getExtras();
        // A missing extras bundle or a missing parcelable both fall back to DEFAULT, so the code
        // below never sees null parameters.
        if (extras != null) parameters = extras.getParcelable(INITIATE_PARAMETERS);
        if (parameters == null) parameters = InitiateSyncParameters.DEFAULT;

        // basic validation
        ArrayList<ValidationMessage> validationMessages = new ArrayList<>();
        boolean isNetworkAvailable = utilityService.isNetworkAvailable();
        if (!isNetworkAvailable) {
            // With no network, the caller's showValidationMessages choice decides between a silent
            // return and a full START/FINISH cycle whose FINISH carries sync.networkUnavailable
            // and success=false.
            if (!parameters.showValidationMessages()) {
                // caller explicitly didn't want any broadcasts sent so short-circuit method here
                Logger.info(TAG, "Not syncing -- network is unavailable");
                return;
            } else {
                // don't return immediately since some below operations might still need to happen
                validationMessages.add(new ValidationMessage("sync.networkUnavailable"));
            }
        }

        // determine execution parameters
        long[] accountIds = null;
        if (parameters.accountIds() != null) accountIds = Longs.toArray(parameters.accountIds());
        AccountService accountService = new AccountService(this);
        // A null or empty id list is replaced by the ids of every stored account. With no stored
        // accounts the array stays empty, and sync then reports sync.missingAuthToken.
        if (accountIds == null || accountIds.length == 0) {
            List<Account> accounts = accountService.getAccounts();
            accountIds = new long[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) accountIds[i] = accounts.get(i).getAccountId();
        }
        // The stopwatch spans the START broadcast, the sync itself and the FINISH broadcast, and
        // its elapsed time is logged and tracked at the end.
        final Stopwatch stopwatch = StopwatchFactory.createStarted();
        boolean success = false;
        Logger.info(TAG, "Starting sync");

        // start intent
        Intent startIntent = new Intent(START);
        // Restricting the intent to the app's own package keeps these broadcasts inside the app,
        // alongside the use of LocalBroadcastManager.
        startIntent.setPackage("com.dormevio.android.corrlinks");
        startIntent.putExtra(SILENT, parameters.silent());
        LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);

        // sync everything
        if (isNetworkAvailable) {
            try {
                sync(accountIds, parameters.raiseNotifications(), validationMessages);
                // sync can add validation messages without throwing (missing token, server error
                // bodies, response handling), so success requires that the list is still empty
                // afterwards.
                if (validationMessages.isEmpty()) success = true;
            } catch (Exception e) {
                // Exceptions are sorted three ways: connectivity failures become
                // sync.networkUnavailable (only if messages are wanted), App Check failures carry
                // their message, and anything else asks the status service what to show.
                if (utilityService.isIgnorableNetworkException(e)) {
                    Logger.error(TAG, e, "Communication failure during sync");
                    if (parameters.showValidationMessages()) {
                        validationMessages.add(new ValidationMessage("sync.networkUnavailable"));
                    }
                } else if (e instanceof AppCheckException) {
                    validationMessages.add(new ValidationMessage("login.appCheckError", e.getMessage()));
                } else {
                    Logger.error(TAG, e, "Error while trying to sync");

                    // The exception's stack trace is sent to the status endpoint. A status that
                    // asks to be broadcast replaces the validation message; a null status or one
                    // that should not be broadcast falls back to sync.unauthorized.
                    StatusResponse status = utilityService.retrieveStatus(
                            settingService.getApplicationEnvironment(), e);
                    if (status != null && status.shouldBroadcast())
                        status.broadcast(this);
                    else
                        validationMessages.add(new ValidationMessage("sync.unauthorized"));
                }
            }
        }

        // finish intent; broadcast results
        Intent finishIntent = new Intent(FINISH);
        // FINISH is sent on every path that got past the early returns, including after
        // exceptions, so listeners that saw START always receive a matching FINISH.
        finishIntent.setPackage("com.dormevio.android.corrlinks");
        finishIntent.putExtra(SUCCESS, success);
        finishIntent.putExtra(SILENT, parameters.silent());
        finishIntent.putExtra(VALIDATION_MESSAGES, validationMessages);
        finishIntent.putExtra("LoginName", currentLoginName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(finishIntent);

        // final logging / analytics
        stopwatch.stop();
        // Timing is recorded after the FINISH broadcast, so the measured time includes sending it.
        Logger.info(TAG, "Finished sync, took %dms", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        settingService.trackTiming("Sync", stopwatch);
    }

    /**
     * Throws on transport errors and on null response bodies; onHandleWork catches these. Problems
     * the server reports in an error body are appended to validationMessages instead.
     */
    protected void sync(final long[] accountIds, final boolean raiseNotifications, final List<ValidationMessage> validationMessages) throws Exception {
        // make sure at least one account has an authToken
        List<String> authTokens = new ArrayList<>();
        for (long accountId : accountIds) {
            // Ids are narrowed to int for this DAO lookup, while accountService.getAccount below
            // takes the full long.
            String authToken = accountDao.getAccountById((int) accountId).getAuthToken();
            if (!Strings.isEmptyOrWhitespace(authToken)) authTokens.add(authToken);
        }
        // Syncing stops before any network call unless at least one requested account has a
        // non-blank auth token.
        if (authTokens.isEmpty()) {
            validationMessages.add(new ValidationMessage("sync.missingAuthToken"));
            return;
        }


        AccountService accountService = new AccountService(this);
        MessageService messageService = new MessageService(this);
        ContactService contactService = new ContactService(this);
        SyncDataService syncDataService = new SyncDataService(this);

        // raise notifications if must
        syncDataService.setRaiseNotifications(raiseNotifications);

        // retrieve full account entities for the associated accountIds
        List<Account> accounts = new ArrayList<>(accountIds.length);
        // Ids for which accountService returns null are dropped, so they get no request and no
        // notifications.
        for (long accountId : accountIds) {
            Account account = accountService.getAccount(accountId);
            if (account != null) accounts.add(account);
        }

        // walk each account and perform sync-related operations
        for (Account account : accounts) {
            // Each account starts from its own stored sync token rather than the last value left
            // by the previous account.
            currentSyncToken = account.getSyncToken();

            // get the authToken
            String authToken = account.getAuthToken();
            Long accountId = account.getAccountId();
            currentLoginName = account.getLoginName();

            // Each pass sends one chunk. For example, if the first response says more is available
            // with token T, the next pass rebuilds the request from local state and sends T,
            // continuing until a response reports no more data.
            do { // Continue to sync until isMoreDataAvailable is not true

                // Both builders are recreated on every pass, so drafts and actions already handled
                // by the previous chunk's response are re-read from the database rather than
                // re-sent from memory.
                SyncParameters.Builder syncParametersBuilder = new SyncParameters.Builder()
                        .deviceName(settingService.getDeviceName())
                        .deviceInfo(settingService.getDeviceInfo())
                        .notificationToken(CloudMessagingService.getRegistrationId(this));

                // The last sync date for this account goes in the request item, which will collect
                // this account's saves, actions and short messages.
                SyncParameterItem.Builder syncParameterItemBuilder = new SyncParameterItem.Builder()
                        .id(account.getAccountId())
                        .date(account.getLastSyncDate());

                // add the draft messages
                List<Message> messages = messageService.getMessagesRequiringAction(account.getAccountId());
                for (Message message : messages) {
                    // Do we have the UUID saved with the message?
                    if (message.getClientMessageIdentifier() == null) {
                        // Generating and saving the client identifier before the request is built
                        // means a message that is sent again on a later run keeps the same
                        // identifier.
                        String clientMessageIdentifier = UUID.randomUUID().toString();
                        message.setClientMessageIdentifier(clientMessageIdentifier);
                        messageService.save(message);
                    }
                    // Only SAVE_DRAFT, MARK_AS_READ and DELETE add anything to the request;
                    // messages with any other action are left out.
                    switch (message.getAction()) {
                        // add a draft for action
                        case SAVE_DRAFT:
                            // build-up parameters for the save
                            SaveParameters.Builder saveParamBuilder = new SaveParameters.Builder()
                                    .id(message.getMessageIdentifier())
                                    .subject(message.getSubject())
                                    .body(message.getBody())
                                    .action(message.getRequiresAction())
                                    .clientId(message.getClientMessageIdentifier())
                                    .inReplyTo(message.getInReplyToMessageIdentifier());

                            // add the contacts to the message
                            List<Contact> contacts = contactService.getContactsByMessage(message.getMessageId());
                            // Each recipient contact linked to the local message is attached to
                            // the save request.
                            for (Contact contact : contacts)
                                saveParamBuilder.addContact(contact);

                            // include the save in the parameters
                            syncParameterItemBuilder.addSave(saveParamBuilder.build());
                            break;
                        case MARK_AS_READ:
                        case DELETE:
                            // Do we have a server messageId? If not we can only change the action locally
                            if (null != message.getMessageIdentifier()) {
                                // include the action in the parameters
                                syncParameterItemBuilder.addAction(new ChangeParameters.Builder()
                                        .id(message.getMessageIdentifier())
                                        .action(message.getRequiresAction())
                                        .clientId(message.getClientMessageIdentifier())
                                        .build());
                            }
                            break;
                    }
                }

                // add any actions necessary to the message updates
                for (ShortMessageEntity message : messagesDao.getRequiresActionShortMessagesByAccountId(account.getAccountId())) {
                    // Do we have a server messageId? If not we can only change the action locally
                    if (null != message.getMessageIdentifier()) {
                        // include the action in the parameters
                        syncParameterItemBuilder.addAction(new ChangeParameters.Builder()
                                .id(message.getMessageIdentifier())
                                .action(message.getRequiresAction())
                                .clientId(message.getClientMessageIdentifier())
                                .build());
                    }
                }

                // Each pending short message needs its contact for the inmate id and the expected
                // cost per short message sent with it.
                for (ShortPendingMessagesEntity pendingMessagesEntity : pendingMessagesDao.getPendingMessagesByAccountId(account.getAccountId())) {
                    Contact contact = contactService.getContact(pendingMessagesEntity.getContactId());

                    syncParameterItemBuilder.addSaveShortMessage(new SendShortMessageParameters.Builder()
                            .accountId(account.getAccountId())
                            .inmateId(contact.getInmateId())
                            .expectedCost(contact.getCostPerShortMessage())
                            .body(pendingMessagesEntity.getText())
                            .inReplyTo(pendingMessagesEntity.getInReplyToMessageIdentifier())
                            .build());
                }
                // The request always carries exactly one account item, the account the loop is
                // currently on.
                syncParametersBuilder.addAccount(syncParameterItemBuilder.build());

                // create the client and sync
                ClientFactory clientFactory = new ClientFactory.Builder()
                        .context(this)
                        .useAuthToken(true)
                        .authToken(authToken)
                        .build();

                // Both APIs are created from a factory configured with this account's auth token,
                // so every call in this pass is authenticated as the current account.
                IAccountService accountApi = clientFactory.create(IAccountService.class);
                ISessionService sessionService = clientFactory.create(ISessionService.class);

                // The mapper also returns the client ids of the actions it sent. They are handed to
                // the response mapper further down, which reports them as saved.
                Pair<NewSyncParameters, List<String>> mappedResult = SyncParametersMapperKt.mapOldToNewSyncParameters(syncParametersBuilder.build(), currentSyncToken);
                NewSyncParameters newSyncParameters = mappedResult.getFirst();
                List<String> savedClientIds = mappedResult.getSecond();

                // execute() blocks until the server responds, which is possible because
                // onHandleWork runs on the service's worker thread.
                retrofit2.Response<SyncResponse> syncResponse = accountApi.sync(newSyncParameters).execute();

                // An unsuccessful response with an error body adds the server's parsed validation
                // messages. If the body is then also null, the exception below is still thrown.
                if (!syncResponse.isSuccessful() && syncResponse.errorBody() != null) {
                    String rawErrorResponse = syncResponse.errorBody().string();
                    Log.d(TAG, "Sync request failed: " + rawErrorResponse);
                    validationMessages.add(NewErrorResponseKt.toValidationMessages(NewErrorResponseKt.fromJson(rawErrorResponse)));
                }

                if(syncResponse.body() == null)
                    throw new Exception("Sync response is null");

                // The token is replaced only when more data follows, so after the last chunk
                // currentSyncToken keeps the value that was sent.
                isMoreDataAvailable = syncResponse.body().isMoreAvailable();
                if (isMoreDataAvailable) currentSyncToken = syncResponse.body().getSyncToken();
                
                // Premier status and device settings are fetched on every chunk, not once per
                // account, and their values go into the combined result passed to SyncDataService.
                retrofit2.Response<NewPremierStatusResponse> premierStatusResponse = sessionService.getPremierStatus().execute();

                if (!premierStatusResponse.isSuccessful() && premierStatusResponse.errorBody() != null) {
                    String rawErrorResponse = premierStatusResponse.errorBody().string();
                    Timber.tag(TAG).d("Premier status request failed: " + rawErrorResponse);
                    validationMessages.add(NewErrorResponseKt.toValidationMessages(NewErrorResponseKt.fromJson(rawErrorResponse)));
                }

                if(premierStatusResponse.body() == null)
                    throw new Exception("Sync response is null");

                DateTime premierAccessEndDate = premierStatusResponse.body().getEndDate();
                boolean canRenew = premierStatusResponse.body().getCanRenew();

                // Device settings use the same error-body handling as the two calls above, and a
                // null body aborts the sync.
                retrofit2.Response<GetDeviceSettings> getDeviceSettingsResponse = sessionService.getDeviceSettings().execute();

                if (!getDeviceSettingsResponse.isSuccessful() && getDeviceSettingsResponse.errorBody() != null) {
                    String rawErrorResponse = getDeviceSettingsResponse.errorBody().string();
                    Timber.tag(TAG).d("Get Device Settings request failed: " + rawErrorResponse);
                    validationMessages.add(NewErrorResponseKt.toValidationMessages(NewErrorResponseKt.fromJson(rawErrorResponse)));
                }

                if(getDeviceSettingsResponse.body() == null)
                    throw new Exception("Get Device Settings response is null");

                boolean enablePushNotifications;
                Boolean returnedValue = getDeviceSettingsResponse.body().getEnablePushNotifications();

                // A missing value counts as enabled, so push notifications are turned off only
                // when the server explicitly returns false.
                if (returnedValue == null || returnedValue.booleanValue())
                    enablePushNotifications = true;
                else
                    enablePushNotifications = false;

                // process the sync response
                syncDataService.handleSyncResponse(SyncResponseListToMultipleSyncMapperKt.toMultipleAccResult(syncResponse.body(), accountId, premierAccessEndDate, canRenew, enablePushNotifications, savedClientIds), validationMessages);

                // Progress is completed = messages processed + short messages processed, and total
                // = completed + messages remaining; for example, 30, 5 and 15 log as "35/50".
                Logger.info(TAG, "Finished sync chunk (%d/%d)",
                        syncDataService.getMessagesProcessed() +
                                syncDataService.getShortMessagesProcessed(),
                        syncDataService.getMessagesProcessed() +
                                syncDataService.getShortMessagesProcessed() +
                                syncDataService.getMessagesRemaining());

                // Update the progress of the sync
                Intent intent = new Intent(this, SyncService.class);
                // The progress broadcast reuses the same counts as the log line above under the
                // two PROGRESS_*_COUNT extras.
                intent.setAction(PROGRESS);
                intent.putExtra(SyncService.PROGRESS_COMPLETE_COUNT,
                        syncDataService.getMessagesProcessed() +
                                syncDataService.getShortMessagesProcessed());
                intent.putExtra(SyncService.PROGRESS_TOTAL_COUNT,
                        syncDataService.getMessagesProcessed() +
                                syncDataService.getShortMessagesProcessed() +
                                syncDataService.getMessagesRemaining());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } while (isMoreDataAvailable);
        }

        // Notifications are sent once, after every account and chunk has been processed, for all
        // accounts that were resolved.
        if (raiseNotifications) {
            InboxNotificationService inboxNotificationService = new InboxNotificationService(this);
            inboxNotificationService.sendPendingNotifications(accounts);
        }
    }
}
