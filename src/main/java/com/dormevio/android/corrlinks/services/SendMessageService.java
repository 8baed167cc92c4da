/*
 * Sends a message, or saves it as a draft, in a background job and reports the outcome through
 * local broadcasts. The static sendMessage packs the arguments into intent extras and enqueues the
 * work. onHandleWork unpacks them and broadcasts START. If the network is up, it calls the
 * instance sendMessage, which appends any problems to a shared list of validation messages.
 * Exceptions become validation messages or a status broadcast. onHandleWork then broadcasts FINISH
 * with the success flag and the list, tracks the timing, and starts a sync when the list is empty.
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
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.NewErrorResponseKt;
import com.dormevio.android.corrlinks.data.StatusResponse;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.database.AccountDao;
import com.dormevio.android.corrlinks.database.AccountEntity;
import com.dormevio.android.corrlinks.database.CorrlinksDatabase;
import com.dormevio.android.corrlinks.http.ClientFactory;
import com.dormevio.android.corrlinks.http.IAccountService;
import com.dormevio.android.corrlinks.http.NewSendMessageRequest;
import com.dormevio.android.corrlinks.http.NewSendMessageRequestKt;
import com.dormevio.android.corrlinks.http.NewSendMessageResult;
import com.dormevio.android.corrlinks.http.NewSendMessageResultKt;
import com.dormevio.android.corrlinks.http.SendMessageParameters;
import com.dormevio.android.corrlinks.http.SendMessageResult;
import com.dormevio.android.corrlinks.http.interceptors.AppCheckException;
import com.google.common.base.Stopwatch;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class SendMessageService extends JobIntentService {
    private static final String TAG = SendMessageService.class.getName();

    /**
     * These are extra keys written by the static sendMessage and read back in onHandleWork. Each
     * is prefixed with the class name so it does not clash with other services' keys.
     */
    public static final String ACCOUNT_ID = TAG + ".accountId";
    public static final String MESSAGE_IDENTIFIER = TAG + ".messageIdentifier";
    public static final String CONTACT_IDS = TAG + ".contactIds";
    public static final String SUBJECT = TAG + ".subject";
    public static final String BODY = TAG + ".body";
    public static final String IS_DRAFT = TAG + ".isDraft";
    public static final String IN_REPLY_TO_MESSAGE_IDENTIFIER = TAG + ".inReplyToMessageIdentifier";
    /**
     * Extras carried by the FINISH broadcast.
     */
    public static final String VALIDATION_MESSAGES = TAG + ".validationMessages";
    public static final String SUCCESS = TAG + ".success";

    /**
     * Actions of the local broadcasts sent before and after each accepted job.
     */
    public static final String START = TAG + ".start";
    public static final String FINISH = TAG + ".finish";

    public static final String SEND_MESSAGE_ACTION = TAG + ".action.sendMessage";

    private SettingService settingService;
    private UtilityService utilityService;
    private AccountDao accountDao;

    /**
     * isDraft is unboxed when it is put into the intent, so it must not be null.
     */
    public static void sendMessage(Context context, long accountId, String messageIdentifier, long[] contactIds, String subject, String body, String inReplyToMessageIdentifier, Boolean isDraft) {
        Intent serviceIntent = new Intent(context, SendMessageService.class);
        serviceIntent.setAction(SEND_MESSAGE_ACTION);
        serviceIntent.putExtra(ACCOUNT_ID, accountId);
        serviceIntent.putExtra(MESSAGE_IDENTIFIER, messageIdentifier);
        serviceIntent.putExtra(CONTACT_IDS, contactIds);
        Log.d(TAG, "save Draft contactIds: " + Arrays.toString(contactIds));
        serviceIntent.putExtra(SUBJECT, subject);
        serviceIntent.putExtra(BODY, body);
        serviceIntent.putExtra(IN_REPLY_TO_MESSAGE_IDENTIFIER, inReplyToMessageIdentifier);
        serviceIntent.putExtra(IS_DRAFT, isDraft);

        // The job id must stay the same for every enqueue of this class.
        enqueueWork(context.getApplicationContext(), SendMessageService.class, JobIds.SEND_MESSAGE, serviceIntent);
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
        if (!SEND_MESSAGE_ACTION.equals(intent.getAction())) {
            Logger.error(TAG, "Ignoring intent (invalid action): %s", intent);
            return;
        }

        Stopwatch stopwatch = StopwatchFactory.createStarted();
        boolean success = false;
        Logger.info(TAG, "Starting to send message");
        Bundle bundle = intent.getExtras();
        // Bundle getters return 0, null or false for absent keys, so a missing extra reaches
        // sendMessage as a default value rather than failing here.
        long accountId = bundle.getLong(ACCOUNT_ID);
        String messageIdentifier = bundle.getString(MESSAGE_IDENTIFIER);
        long[] contactIds = bundle.getLongArray(CONTACT_IDS);
        String subject = bundle.getString(SUBJECT);
        String body = bundle.getString(BODY);
        Boolean isDraft = bundle.getBoolean(IS_DRAFT);
        String inReplyToMessageIdentifier = bundle.getString(IN_REPLY_TO_MESSAGE_IDENTIFIER);

        List<ValidationMessage> validationMessages = new ArrayList<>();

        // START goes out before the network check, so receivers see a START/FINISH pair even for
        // jobs that fail at once.
        Intent broadcastIntent = new Intent(START);
        broadcastIntent.setPackage("com.dormevio.android.corrlinks"); // TODO: is there a way to get this dynamically?
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);
        try {
            // When offline, no request is made and a single networkUnavailable message is
            // reported.
            if (!utilityService.isNetworkAvailable()) {
                validationMessages.add(new ValidationMessage("message.send.networkUnavailable"));
            } else {
                sendMessage(accountId, messageIdentifier, contactIds, subject, body, inReplyToMessageIdentifier, validationMessages, isDraft);
                // success becomes true only when sendMessage returns without adding any message.
                if (validationMessages.isEmpty()) {
                    success = true;
                }
            }
        } catch (Exception ex) {
            if (utilityService.isIgnorableNetworkException(ex)) {
                Logger.error(TAG, ex, "Communication failure while trying to send message");
                validationMessages.add(new ValidationMessage("message.send.networkUnavailable"));
            } else {
                Logger.error(TAG, ex, "Error while trying to send message");
                // For other errors, the server status is fetched. If that status is broadcast
                // instead, no validation message is added, so the list stays empty while success
                // stays false.
                StatusResponse statusResponse = utilityService.retrieveStatus(settingService.getApplicationEnvironment(), ex);
                if (statusResponse != null && statusResponse.shouldBroadcast()) {
                    statusResponse.broadcast(this);
                } else {
                    validationMessages.add(new ValidationMessage("unexpectedError"));
                }
            }
        }

        broadcastIntent = new Intent(FINISH);
        broadcastIntent.setPackage("com.dormevio.android.corrlinks");
        broadcastIntent.putExtra(SUCCESS, success);
        // The cast is needed because putExtra needs a Serializable; the ArrayList created above is
        // one.
        broadcastIntent.putExtra(VALIDATION_MESSAGES, (Serializable) validationMessages);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);

        stopwatch.stop();
        Logger.info(TAG, "Finished sending message, took %dms", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        settingService.trackTiming("Send Message", stopwatch);

        // The sync runs whenever the list is empty. That includes the case where a status response
        // was broadcast and success is false.
        if (validationMessages.isEmpty()) {
            SyncService.startSync(this);
        }
    }

    /**
     * The result is reported through validationMessages. Exceptions escape only from the lookups
     * and client setup before the inner try, or as IOException from the request.
     */
    protected void sendMessage(long accountId, String messageIdentifier, long[] contactIds, String subject, String body, String inReplyToMessageIdentifier, List<ValidationMessage> validationMessages, Boolean isDraft) throws Exception {
        AccountEntity account = accountDao.getAccountById((int) accountId);
        String inmateAuthToken = account.getAuthToken();
        // Without an auth token, no request is made and onHandleWork sees one missingAuthToken
        // message.
        if (inmateAuthToken == null || inmateAuthToken.equals("")) {
            validationMessages.add(new ValidationMessage("sync.missingAuthToken"));
            return;
        }

        ContactService contactService = new ContactService(this);
        SendMessageParameters.Builder builder =
                new SendMessageParameters.Builder()
                        .accountId(accountId)
                        .id(messageIdentifier)
                        .subject(subject)
                        .body(body)
                        .isDraft(isDraft)
                        .inReplyTo(inReplyToMessageIdentifier);
        // The expected cost is the sum of the found contacts' per-message costs. Contacts that are
        // not found are skipped. Contacts with a null cost are included but add nothing. For
        // example, costs 0.10, 0.25 and null give 0.35.
        BigDecimal expectedCost = new BigDecimal(0);
        // contactIds must not be null, since the loop dereferences it.
        for (long contactId : contactIds) {
            Contact contact = contactService.getContact(contactId);
            if (contact != null) {
                builder.addContact(contact);
                if (contact.getCostPerMessage() != null) {
                    Logger.debug(TAG, "Including contact: %s; cost: %s", contact.getName(), contact.getCostPerMessage().toPlainString());
                    expectedCost = expectedCost.add(contact.getCostPerMessage());
                }
            }
        }
        builder.expectedCost(expectedCost);

        IAccountService service = new ClientFactory.Builder()
                .context(this)
                .authToken(inmateAuthToken)
                .useAuthToken(true)
                .build()
                .create(IAccountService.class);
        // The builder's parameters are converted to the newer request type before sending.
        NewSendMessageRequest request = NewSendMessageRequestKt.toNewSendMessageRequest(builder.build());
        try {
            Response<NewSendMessageResult> response = service.sendMessage(request).execute();
            Logger.debug(TAG, "Got response code: %d", response.code());
            NewSendMessageResult result = response.body();
            // On a non-2xx status the error JSON is parsed and appended as one validation message.
            // Any result body is not used.
            if (!response.isSuccessful()) {
                if (response.errorBody() != null) {
                    String errorJson = response.errorBody().string();
                    validationMessages.add(NewErrorResponseKt.toValidationMessages(NewErrorResponseKt.fromJson(errorJson)));
                }
                return;
            }
            // On success, the server's validation messages are converted to the local type and
            // appended. Any appended message makes the send count as failed in onHandleWork.
            if (result != null) {
                SendMessageResult responseResult = NewSendMessageResultKt.toSendMessageResult(result);
                if (responseResult != null && responseResult.getValidationMessages() != null) {
                    for (com.dormevio.android.corrlinks.http.ValidationMessage aValidationMessage : responseResult.getValidationMessages()) {
                        validationMessages.add(new ValidationMessage(aValidationMessage));
                    }
                }
            }
        } catch (AppCheckException appCheckException) {
            // An app check failure is reported as login.appCheckError with the exception's
            // message, not rethrown.
            validationMessages.add(new ValidationMessage("login.appCheckError", appCheckException.getMessage()));
        } catch (IOException ioException) {
            // Network failures go to onHandleWork, which reports them and asks for the status.
            throw ioException;
        } catch (Exception ex) {
            // Any other exception is reported as unexpectedError and swallowed, so onHandleWork
            // does not fetch a status for it.
            Logger.error(TAG, ex, "Error while trying to send message");
            validationMessages.add(new ValidationMessage("unexpectedError"));
        }
    }

}
