package com.dormevio.android.corrlinks.services;

import android.content.Context;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Account;
import com.dormevio.android.corrlinks.data.Message;
import com.dormevio.android.corrlinks.data.MessageFolder;
import com.dormevio.android.corrlinks.data.ValidationMessage;
import com.dormevio.android.corrlinks.database.ShortMessageEntity;
import com.dormevio.android.corrlinks.http.AccountSyncResult;
import com.dormevio.android.corrlinks.http.Contact;
import com.dormevio.android.corrlinks.http.HasAccounts;
import com.dormevio.android.corrlinks.http.HasAuthToken;
import com.dormevio.android.corrlinks.http.HasValidationMessages;
import com.dormevio.android.corrlinks.http.ShortMessage;
import com.google.android.gms.common.util.Strings;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * This class contains methods for saving sync response data
 * locally.
 */
public class SyncDataService extends RoomServiceBase {
    private static final String TAG = SyncDataService.class.getName();
    private final AccountService accountService;
    private final ContactService contactService;
    private final MessageFolderService messageFolderService;
    private final MessageService messageService;
    private final ShortMessageService shortMessageService;
    private final SettingService settingService;
    private String authToken;
    private int messagesProcessed;
    private int shortMessagesProcessed;
    private int messagesRemaining;
    private boolean raiseNotifications;
    /**
     * Holds the account's contacts, indexed by inmate id and by group id, so linking contacts to
     * each message needs no database query per message.
     */
    private static class AccountContacts {
        public LongSparseArray<com.dormevio.android.corrlinks.data.Contact> contactsByInmate;
        public LongSparseArray<com.dormevio.android.corrlinks.data.Contact> contactsByGroup;
        /**
         * Replaces the message's whole contact set rather than adding to it. Null ids and ids with
         * no preloaded contact are skipped, and the Set drops duplicates when several ids map to
         * one contact.
         */
        public void updateMessageContacts(Message message, List<Long> groupIds, List<Long> inmateIds) {
            Set<com.dormevio.android.corrlinks.data.Contact> updatedContacts = new HashSet<>();
            // Build the message's contact set from the preloaded contacts,
            // looked up by group id and by inmate id.
            if (groupIds != null) {
                for (Long groupId : groupIds) {
                    if (groupId != null && contactsByGroup.containsKey(groupId)) {
                        updatedContacts.add(contactsByGroup.get(groupId));
                    }
                }
            }
            if (inmateIds != null) {
                for (Long inmateId : inmateIds) {
                    if (inmateId != null && contactsByInmate.containsKey(inmateId)) {
                        updatedContacts.add(contactsByInmate.get(inmateId));
                    }
                }
            }
            message.setContacts(updatedContacts);
        }
    }
    public SyncDataService(Context context) {
        super(context);
        accountService = new AccountService(context);
        contactService = new ContactService(context);
        messageFolderService = new MessageFolderService(context);
        messageService = new MessageService(context);
        shortMessageService = new ShortMessageService(context);
        settingService = new SettingService(context);
    }

    public <TResponse extends HasValidationMessages & HasAccounts> void handleSyncResponse(
            TResponse syncResponse,
            List<ValidationMessage> validationMessages) {

        // A null response adds an error message so that callers see a failure instead of an empty
        // success.
        if (syncResponse == null) {
            Logger.info(TAG, "Empty sync response");
            validationMessages.add(new ValidationMessage("login.networkUnavailable"));
        }

        if (syncResponse != null && syncResponse.getValidationMessages() != null) {
            for (com.dormevio.android.corrlinks.http.ValidationMessage message : syncResponse.getValidationMessages()) {
                validationMessages.add(new ValidationMessage(message));
            }
        }

        // Sync data is only written when there are no validation messages or when all of them are
        // warnings.
        if (validationMessages.isEmpty() || ValidationMessage.warningOnly(validationMessages)) {
            if (syncResponse instanceof HasAuthToken) {
                String newToken = ((HasAuthToken) syncResponse).getAuthToken();
                // A missing or blank token in the response keeps the token from an earlier sync,
                // so getAuthToken still returns the last good value.
                if (!Strings.isEmptyOrWhitespace(newToken)) {
                    authToken = newToken;
                }
            }

            messagesRemaining = 0;
            DateTime currentDate = DateTime.now();

            if (isNullOrEmpty(syncResponse.getAccounts())) {
                return;
            }

            for (AccountSyncResult accountSync : syncResponse.getAccounts()) {

                accountService.startTransaction();
                try {
                    RoomServiceBase db = accountService.getConnection();

                    // Create or update account
                    Account account = saveAccountSyncTokenAndBalance(db, accountSync, authToken, currentDate);
                    MessageFolder inboxFolder = messageFolderService.getMessageFolder(db, account.getAccountId(), MessageFolder.Name.RECEIVED, true);
                    MessageFolder sentFolder = messageFolderService.getMessageFolder(db, account.getAccountId(), MessageFolder.Name.SENT, true);
                    MessageFolder draftsFolder = messageFolderService.getMessageFolder(db, account.getAccountId(), MessageFolder.Name.DRAFTS, true);
                    MessageFolder shortMessagingFolder = messageFolderService.getMessageFolder(db, account.getAccountId(), MessageFolder.Name.SHORTMESSAGING, true);

                    // Contacts are saved before messages so that getAccountContacts, reading
                    // through the same connection inside this transaction, can link messages to
                    // contacts that arrived in this same sync.
                    saveContacts(db, account, accountSync.contacts);
                    // messagesProcessed is never reset here, so it adds up over every call on this
                    // instance. messagesRemaining is reset to 0 on each call.
                    messagesProcessed += saveMessages(db, account, inboxFolder, sentFolder, draftsFolder, accountSync);
                    shortMessagesProcessed += saveShortMessages(shortMessagingFolder, accountSync.shortMessages);

                    int unreadMessagesCount = messageService.getUnreadMessagesCount(inboxFolder.getMessageFolderId());
                    // Zero is stored as null. Callers can then treat null as "no unread messages"
                    // instead of showing a zero badge.
                    inboxFolder.setUnreadCount(unreadMessagesCount > 0 ? unreadMessagesCount : null);
                    messageFolderService.save(db, inboxFolder);

                    int messagesCount = messageService.getMessagesCount(draftsFolder.getMessageFolderId());
                    // The drafts badge shows the total number of drafts, not an unread count. Zero
                    // becomes null, so no badge is shown.
                    draftsFolder.setUnreadCount(messagesCount > 0 ? messagesCount : null);
                    messageFolderService.save(db, draftsFolder);

                    account.setMessageUnreadCount(inboxFolder.getUnreadCount());
                    int unreadShortMessagesCount = shortMessageService.getUnreadShortMessagesCount((int) account.getAccountId());
                    account.setShortMessageUnreadCount(unreadShortMessagesCount > 0 ? unreadShortMessagesCount : null);
                    accountService.save(db, account);

                    // Clear the client identifiers of messages the server reports as saved
                    if (!isNullOrEmpty(accountSync.savedIds)) {
                        List<Message> savedMessages = messageService.getMessagesByClientId(
                                account.getAccountId(), accountSync.savedIds.toArray(new String[0]));

                        for (Message message : savedMessages) {
                            // The server has stored these messages, so the pending action and the
                            // client-side id are cleared. This keeps them from being sent again.
                            message.setAction(Message.Action.NONE);
                            message.setClientMessageIdentifier(null);
                            messageService.save(db, message);
                        }
                    }

                    // 60 days
                    DateTime cutoffDate = currentDate.minusDays(60);
                    // Runs once per account inside that account's transaction. A failure here also
                    // rolls back the account's messages and contacts.
                    messageService.purgeMessages(db, cutoffDate);
                    shortMessageService.purgeMessages(cutoffDate);
                    accountService.commitTransaction();
                } catch (Exception e){
                    // Roll back the transaction and rethrow
                    Log.d(TAG, "Handle sync response error", e);
                    // Only the failing account's transaction is rolled back. Accounts committed
                    // earlier in the loop stay saved, and the rethrow stops any later accounts
                    // from being processed.
                    accountService.rollbackTransaction();
                    throw e;
                }
            }
        }
    }

    private Account saveAccountSyncTokenAndBalance(RoomServiceBase db, AccountSyncResult accountSync, String authToken, DateTime currentDate) {
        // Get account to update by id
        Account account = accountService.getAccount(accountSync.id);
        if (account == null) {
            account = new Account();
            account.setAccountId(accountSync.id);
            // Notifications are enabled only when the account is first created. A setting changed
            // later by the user is not reset by sync.
            account.setEnableNotifications(true);
        }

        account.setBalance(accountSync.balance);
        account.setSyncToken(accountSync.syncToken);
        // A null token leaves the stored token unchanged. The account's sync token and balance are
        // always overwritten, even with null.
        if (authToken != null) {
            account.setAuthToken(authToken);
        }

        if (accountSync.loginName != null) {
            account.setLoginName(accountSync.loginName);
        }
        // The display name follows the login name, so a server rename of the login also renames
        // the account.
        if (accountSync.loginName != null) {
            account.setName(accountSync.loginName);
        }
        if (accountSync.firstName != null) {
            account.setFirstName(accountSync.firstName);
        }
        if (accountSync.lastName != null) {
            account.setLastName(accountSync.lastName);
        }
        if (accountSync.balance != null) {
            account.setBalance(accountSync.balance);
        }
        if (accountSync.subscriptionExpirationDate != null) {
            account.setSubscriptionExpirationDate(accountSync.subscriptionExpirationDate);
        }
        if (accountSync.canRenewPremier != null) {
            account.setCanRenewPremier(accountSync.canRenewPremier);
        }
        if (currentDate != null) {
            account.setLastUpdatedDate(currentDate);
            account.setLastSyncDate(currentDate);
        }

        // Save account changes
        accountService.save(db, account);
        return account;
    }

    private void saveContacts(RoomServiceBase db, Account account, List<Contact> contacts) {
        if (isNullOrEmpty(contacts)) {
            return;
        }

        Logger.info(TAG, "Got %d contacts", contacts.size());

        for (com.dormevio.android.corrlinks.http.Contact contactDto : contacts) {
            com.dormevio.android.corrlinks.data.Contact contact = new com.dormevio.android.corrlinks.data.Contact();
            contact.setAccountId(account.getAccountId());
            contact.setInmateId(contactDto.inmateId);
            contact.setGroupId(contactDto.groupId);
            contact.setInmateNumber(contactDto.inmateNumber);
            contact.setName(contactDto.name);
            contact.setAgencyName(contactDto.agencyName);
            // The cost goes through a double. BigDecimal.valueOf takes its shortest decimal text,
            // so 0.1 stays 0.1.
            contact.setCostPerMessage(contactDto.costPerMessage == null ? null : BigDecimal.valueOf(contactDto.costPerMessage.doubleValue()));
            contact.setRecipientCount(contactDto.recipientCount);
            contact.setActive(contactDto.active);
            contact.setMaxBodyLength(contactDto.maxBodyLength);
            contact.setMaxBodyLines(contactDto.maxBodyLines);
            // A missing short message cost is stored as the schema's default, 0.
            contact.setCostPerShortMessage(contactDto.costPerShortMessage == null ? BigDecimal.ZERO : contactDto.costPerShortMessage);
            contact.setMaxShortBodyLength(contactDto.maxShortBodyLength);

            // When a contact has both ids, the inmate id decides the type. When it has neither,
            // the type is an empty string.
            if (contact.getInmateId() != null) {
                contact.setContactType("Inmate");
            } else if (contact.getGroupId() != null){
                contact.setContactType("Group");
            } else {
                contact.setContactType("");
            }
            contactService.save(db, contact);
        }
    }

    /**
     * Saves the inbox, sent and drafts messages received in the sync result and
     * links each message to the account's contacts.
     * @param accountSync - synchronization result from server for all folders
     * @return number of saved messages
     */
    private int saveMessages(RoomServiceBase db,
                             Account account,
                             MessageFolder inboxFolder,
                             MessageFolder sentFolder,
                             MessageFolder draftsFolder,
                             AccountSyncResult accountSync) {

        // Returns early, before the contacts are loaded, when no folder has anything to save.
        if (isNullOrEmpty(accountSync.inbox)
            && isNullOrEmpty(accountSync.sent)
            && isNullOrEmpty(accountSync.drafts)) {
            Logger.info(TAG, "No inbox, sent, or drafts messages to save -- skipping!");
            return 0;
        }

        int savedMessageCount = 0;
        // Preload account's Contacts into 2 different sparse arrays (by inmate and by group ids)
        AccountContacts accountContacts = getAccountContacts(db, account.getAccountId());
        savedMessageCount += saveFolderMessages(db, inboxFolder, accountContacts, accountSync.inbox);
        savedMessageCount += saveFolderMessages(db, sentFolder, accountContacts, accountSync.sent);
        savedMessageCount += saveFolderMessages(db, draftsFolder, accountContacts, accountSync.drafts);
        return savedMessageCount;
    }

    private int saveShortMessages(MessageFolder messageFolder, List<ShortMessage> shortMessages) {
        if (isNullOrEmpty(shortMessages)) {
            Logger.info(TAG, "No short messages to save -- skipping!");
            return 0;
        }

        Logger.info(TAG, "Got %d short messages", shortMessages.size());
        int result = 0;

        for (ShortMessage shortMessage : shortMessages) {

            ShortMessageEntity localShortMessage = shortMessageService.getShortMessage(messageFolder.getMessageFolderId(), shortMessage.id);
            boolean isNewMessage = localShortMessage == null;

            Boolean requireNotification = false;
            Integer localShortMessageId = !isNewMessage ? localShortMessage.getId() : null;

            // Notifications are raised only for new, unread short messages in the short messaging
            // folder.
            if (raiseNotifications && isNewMessage && messageFolder.getName() == MessageFolder.Name.SHORTMESSAGING &&
                shortMessage.unread) {
                requireNotification = true;
            }

            // Short messages without an inmates list are neither saved nor counted.
            if (shortMessage.inmates != null) {
                shortMessageService.save(localShortMessageId, shortMessage, requireNotification, (int) messageFolder.getMessageFolderId());
                result++;
            }
        }

        return result;
    }
    private int saveFolderMessages(RoomServiceBase db, MessageFolder messageFolder, AccountContacts accountContacts, List<com.dormevio.android.corrlinks.http.Message> messages) {

        Log.d(TAG, "saveFolderMessages: " + messages);
        Log.d(TAG, "messageFolder: " + messageFolder);

        if (isNullOrEmpty(messages)) {
            return 0;
        }

        Logger.info(TAG, "Got %d %s messages", messages.size(), messageFolder.getDisplayName());
        int result = 0;

        for (com.dormevio.android.corrlinks.http.Message messageDto : messages) {

            // Messages are matched by folder and server id together. The same server id in another
            // folder is a separate local row.
            Message message = messageService.getMessage(messageFolder.getMessageFolderId(), messageDto.id);
            boolean isNewMessage = message == null;

            if (message == null) {
                message = new Message();
                message.setMessageFolderId(messageFolder.getMessageFolderId());
                message.setMessageIdentifier(messageDto.id);
            }

            message.setFromText(messageDto.from);
            message.setSubject(messageDto.subject);
            message.setBody(messageDto.body);
            message.setSentDate(messageDto.sentDate);
            message.setActive(messageDto.active);
            message.setUnread(messageDto.unread);
            message.setInReplyToMessageIdentifier(messageDto.inReplyTo);

            // Set notification for inbox new messages
            if (raiseNotifications && isNewMessage
                    && messageFolder.getName() == MessageFolder.Name.RECEIVED
                    && message.isUnread()) {
                message.setRequiresNotification(true);
            }

            // Link the message to the contacts referenced by its group and inmate ids
            accountContacts.updateMessageContacts(message, messageDto.groups, messageDto.inmates);
            messageService.save(db, message);
            result++;
        }

        return result;
    }
    private AccountContacts getAccountContacts(RoomServiceBase db, long accountId) {
        AccountContacts accountContacts = new AccountContacts();
        accountContacts.contactsByGroup = new LongSparseArray<>();
        accountContacts.contactsByInmate = new LongSparseArray<>();
        List<com.dormevio.android.corrlinks.data.Contact> allContacts = contactService.getContacts(db, accountId);
        for(com.dormevio.android.corrlinks.data.Contact contact : allContacts) {
            if (contact.getGroupId() != null) {
                // A contact with a group id is indexed only by group, even if it also has an
                // inmate id. If two contacts share a key, the later one in the list replaces the
                // earlier one.
                accountContacts.contactsByGroup.append(contact.getGroupId(), contact);
            } else if (contact.getInmateId() != null) {
                accountContacts.contactsByInmate.append(contact.getInmateId(), contact);
            }
        }

        return accountContacts;
    }

    private boolean isNullOrEmpty(final Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public String getAuthToken() {
        return authToken;
    }
    public int getMessagesProcessed() {
        return messagesProcessed;
    }
    public int getShortMessagesProcessed() { return shortMessagesProcessed; }
    public int getMessagesRemaining() {
        return messagesRemaining;
    }
    public boolean getRaiseNotifications() {
        return raiseNotifications;
    }
    /**
     * Must be set before handleSyncResponse. The flag is read while messages are being saved.
     */
    public void setRaiseNotifications(boolean raiseReceivedNotifications) {
        this.raiseNotifications = raiseReceivedNotifications;
    }
}
