/*
 * Sends a short message to one contact in a background job, reporting the outcome through START
 * and FINISH local broadcasts like the full message service. The static sendShortMessage enqueues
 * the contact, body and send time. onHandleWork checks the network, calls the instance
 * sendShortMessage, maps exceptions to validation messages or a status broadcast, and starts a
 * silent sync when no message was reported. Unlike the full send, a server result also updates
 * local tables. The send time links the request to its pending row: that row's reply reference is
 * updated, and once the server returns an id the message is stored and the pending row is deleted.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.common.StopwatchFactory;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.NewErrorResponseKt;
import com.dormevio.android.corrlinks.data.StatusResponse;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.database.AccountDao;
import com.dormevio.android.corrlinks.database.CorrlinksDatabase;
import com.dormevio.android.corrlinks.database.MessagesDao;
import com.dormevio.android.corrlinks.database.PendingMessagesDao;
import com.dormevio.android.corrlinks.database.ShortMessageEntity;
import com.dormevio.android.corrlinks.http.ClientFactory;
import com.dormevio.android.corrlinks.http.IAccountService;
import com.dormevio.android.corrlinks.http.SendMessageResult;
import com.dormevio.android.corrlinks.http.SendShortMessageParameters;
import com.google.common.base.Stopwatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit2.Response;

public class SendShortMessageService extends JobIntentService {
    private static final String TAG = SendShortMessageService.class.getName();

    public static final String ACCOUNT_ID = TAG + ".accountId";
    public static final String MESSAGE_IDENTIFIER = TAG + ".messageIdentifier";
    public static final String CONTACT_ID = TAG + ".contactId";
    public static final String BODY = TAG + ".body";
    /**
     * Holds the send time as epoch milliseconds.
     */
    public static final String SEND_ON = TAG + ".sendOn";
    public static final String VALIDATION_MESSAGES = TAG + ".validationMessages";
    public static final String SUCCESS = TAG + ".success";

    public static final String START = TAG + ".start";
    public static final String FINISH = TAG + ".finish";

    public static final String SEND_SHORT_MESSAGE_ACTION = TAG + ".action.sendShortMessage";

    private SettingService settingService;
    private UtilityService utilityService;
    private MessagesDao messagesDao;
    private PendingMessagesDao pendingMessagesDao;
    private AccountDao accountDao;

    /**
     * sendOn must not be null. Its millis are later turned back into a DateTime to find the
     * matching pending row.
     */
    public static void sendShortMessage(Context context, long contactId, String body, DateTime sendOn) {
        Intent serviceIntent = new Intent(context, SendShortMessageService.class);
        serviceIntent.setAction(SEND_SHORT_MESSAGE_ACTION);
        // New short messages always carry an empty identifier.
        serviceIntent.putExtra(MESSAGE_IDENTIFIER, "");
        serviceIntent.putExtra(CONTACT_ID, contactId);
        serviceIntent.putExtra(BODY, body);
        serviceIntent.putExtra(SEND_ON, sendOn.getMillis());

        // The job id must stay the same for every enqueue of this class.
        enqueueWork(context.getApplicationContext(), SendShortMessageService.class, JobIds.SEND_SHORT_MESSAGE, serviceIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settingService = new SettingService(this);
        utilityService = new UtilityService(this);
        CorrlinksDatabase db = CorrlinksDatabase.Companion.getDatabase(this);
        messagesDao = db.messagesDao();
        pendingMessagesDao = db.pendingMessagesDao();
        accountDao = db.accountDao();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!SEND_SHORT_MESSAGE_ACTION.equals(intent.getAction())) {
            Logger.error(TAG, "Ignoring intent (invalid action): %s", intent);
            return;
        }

        Stopwatch stopwatch = StopwatchFactory.createStarted();
        boolean success = false;
        Logger.info(TAG, "Starting to send short message");
        Bundle bundle = intent.getExtras();
        String messageIdentifier = bundle.getString(MESSAGE_IDENTIFIER);
        long contactId = bundle.getLong(CONTACT_ID);
        String body = bundle.getString(BODY);
        // getLong returns 0 when the key is absent.
        long sendOn = bundle.getLong(SEND_ON);

        List<ValidationMessage> validationMessages = new ArrayList<>();

        Intent broadcastIntent = new Intent(START);
        broadcastIntent.setPackage("com.dormevio.android.corrlinks"); // TODO: is there a way to get this dynamically?
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);
        try {
            // When offline, nothing is sent and a networkUnavailable message is reported.
            if (!utilityService.isNetworkAvailable()) {
                validationMessages.add(new ValidationMessage("message.send.networkUnavailable"));
            } else {
                sendShortMessage(messageIdentifier, contactId, body, validationMessages, sendOn);
                if (validationMessages.isEmpty()) {
                    success = true;
                }
            }
        } catch (Exception ex) {
            if (utilityService.isIgnorableNetworkException(ex)) {
                Logger.info(TAG, ex, "Communication failure while trying to send message");
                validationMessages.add(new ValidationMessage("message.send.networkUnavailable"));
            } else {
                Logger.warn(TAG, ex, "Error while trying to send message");
                // For non-network errors, the server status is fetched. If that status is
                // broadcast, the list stays empty, success stays false, and the silent sync below
                // still runs.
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
        // The cast is needed for putExtra; the list is an ArrayList.
        broadcastIntent.putExtra(VALIDATION_MESSAGES, (Serializable) validationMessages);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(broadcastIntent);

        stopwatch.stop();
        Logger.info(TAG, "Finished sending message, took %dms", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        settingService.trackTiming("Send Short Message", stopwatch);

        if (validationMessages.isEmpty()) {
            // A silent sync runs only when no validation message was recorded.
            SyncService.startSync(this, InitiateSyncParameters.SILENT);
        }
    }

    protected void sendShortMessage(String messageIdentifier, long contactId, String body, List<ValidationMessage> validationMessages, long sendOn) throws Exception {
        ContactService contactService = new ContactService(this);
        // The contact is used without a null check. A missing contact throws here, and the error
        // is handled in onHandleWork.
        Contact contact = contactService.getContact(contactId);

        // The token is that of the contact's account, as in SendMessageService.
        String authToken = accountDao.getAccountById((int) contact.getAccountId()).getAuthToken();
        // Without an auth token, nothing is sent and a missingAuthToken message is reported.
        if (authToken == null || authToken.equals("")) {
            validationMessages.add(new ValidationMessage("sync.missingAuthToken"));
            return;
        }

        ShortMessageService shortMessageService = new ShortMessageService(this);
        // The reply reference is looked up for this contact. It is sent with the message and later
        // written to the pending row.
        String inReplyTo = shortMessageService.getInReplyToByContactId((int) contactId);

        SendShortMessageParameters.Builder builder =
                new SendShortMessageParameters.Builder()
                        .accountId(contact.getAccountId())
                        .id(messageIdentifier)
                        .inmateId(contact.getInmateId())
                        .expectedCost(contact.getCostPerShortMessage())
                        .body(body)
                        .inReplyTo(inReplyTo);

        // The client is built for this call with the account's token. An IOException from
        // execute() propagates to onHandleWork, which reports it as a network problem.
        Response<SendMessageResult> response =
                new ClientFactory.Builder()
                .context(this)
                .authToken(authToken)
                .useAuthToken(true)
                .build()
                .create(IAccountService.class)
                .sendShortMessage(builder.build())
                .execute();

        Logger.debug(TAG, "Got response code: %d", response.code());

        // On a non-2xx status Retrofit leaves the body null. Then nothing is recorded and nothing
        // local changes; the error body becomes a validation message, so the caller does not
        // treat the send as successful.
        SendMessageResult result = response.body();
        if (!response.isSuccessful() && response.errorBody() != null) {
            validationMessages.add(NewErrorResponseKt.toValidationMessages(NewErrorResponseKt.fromJson(response.errorBody().string())));
        }

        if (result != null) {
            // The pending row's reply reference is updated whenever the server returns a
            // validation message list, even an empty one. For example, an empty list adds no
            // message but still updates the row.
            if (result.getValidationMessages() != null) {
                for (com.dormevio.android.corrlinks.http.ValidationMessage validationMessage : result.getValidationMessages()) {
                    validationMessages.add(new ValidationMessage(validationMessage));
                }
                pendingMessagesDao.updateInReplyByContactIdAndSentDate((int) contactId, new DateTime(sendOn), inReplyTo);
            }
            // A returned id means the server stored the message. It is saved locally with the
            // contact, body and send time, and the pending row for that send time is deleted. The
            // delete is keyed by the send time only.
            if (result.id != null) {
                messagesDao.saveFromSync(new ShortMessageEntity(result.id, (int) contactId, body, new DateTime(sendOn)));
                pendingMessagesDao.deletePendingMessageByDate(new DateTime(sendOn));
            }
        }
    }

}
