/*
 * Bridges short messages received from sync into the local database, and exposes queries and
 * cleanup on the messages, contacts and pending-messages tables. save turns one incoming message
 * into one stored row per recipient inmate: it looks up the contact for that inmate in the given
 * folder, builds an entity with shortMessageEntity, and saves it. The remaining methods pass
 * straight through to the three DAOs taken from the shared database in the constructor.
 */
package com.dormevio.android.corrlinks.services;

import android.content.Context;

import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.database.ContactsDao;
import com.dormevio.android.corrlinks.database.CorrlinksDatabase;
import com.dormevio.android.corrlinks.database.MessagesDao;
import com.dormevio.android.corrlinks.database.PendingMessagesDao;
import com.dormevio.android.corrlinks.database.ShortMessageEntity;
import com.dormevio.android.corrlinks.http.ShortMessage;

import java.util.List;

import org.joda.time.DateTime;

public class ShortMessageService {

    private static final String TAG = ShortMessageService.class.getName();

    private final MessagesDao messagesDao;
    private final ContactsDao contactsDao;
    private final PendingMessagesDao pendingMessagesDao;

    public ShortMessageService(Context context) {

        this.messagesDao = CorrlinksDatabase.Companion.getDatabase(context).messagesDao();
        this.contactsDao = CorrlinksDatabase.Companion.getDatabase(context).contactsDao();
        this.pendingMessagesDao = CorrlinksDatabase.Companion.getDatabase(context).pendingMessagesDao();
    }

    /**
     * Each non-null inmate id gets its own lookup and save, and all of them use the same
     * messageId. A failure for one inmate is logged and the loop continues with the rest. When the
     * inmate list is null, nothing is saved and only an error is logged.
     */
    public void save(Integer messageId, ShortMessage shortMessage, Boolean requiresNotification, int messageFolderId) {

        if(shortMessage.inmates != null) {
            for (Long inmateId: shortMessage.inmates) {
                if (inmateId != null) {

                    // contact lookup
                    int contactId = contactsDao.getContactByInmateIdByMessageFolderId(inmateId.intValue(), messageFolderId);
                    Logger.debug(TAG, "Add short message for contactId: " + contactId);
                    try {
                        messagesDao.saveFromSync(shortMessageEntity(messageId, shortMessage, requiresNotification, messageFolderId, contactId));
                    }
                    catch (Exception e)
                    {
                        Logger.error(TAG, "Error in saving short message from sync" + e);
                    }
                }
            }
        }
        else
        {
            Logger.error(TAG,  "Error in saving short message from sync: inmate id is null");
        }
    }

    public ShortMessageEntity getShortMessage(long messageFolderId, String messageIdentifier) {
        return messagesDao.getShortMessage(messageFolderId, messageIdentifier);
    }

    public int getUnreadShortMessagesCount(int accountId) {
        return messagesDao.getUnreadShortMessagesCount(accountId);
    }

    public List<ShortMessageEntity> getMessagesRequiringNotification(long accountId) {
        return messagesDao.getMessagesRequiringNotification(accountId);
    }

    public void updateRequiresNotification(int messageId, Boolean requiresNotification) {
        messagesDao.updateRequiresNotificationById(messageId, requiresNotification);
    }

    public String getContactNameById(int contactId) {
        return contactsDao.getContactNameById(contactId);
    }

    public String getInReplyToByContactId(int contactId) {
        return messagesDao.getInReplyToByContactId(contactId);
    }

    /**
     * Removal rules are defined by the DAO; a debug line is logged only when at least one row was
     * deleted.
     */
    public void purgeMessages(DateTime olderThan)
    {
        int deletedMessages;
        deletedMessages = messagesDao.purgeOlderMessages(olderThan);
        if (deletedMessages > 0) {
            Logger.debug(TAG, "Purged %d old or inactive short messages", deletedMessages);
        }
    }

    /**
     * Works on the pending-messages table, not on stored short messages.
     */
    public void deleteOlderThan(DateTime sentBeforeDate)
    {
        int deletedMessages;
        deletedMessages = pendingMessagesDao.deleteOlderThan(sentBeforeDate);
        if (deletedMessages > 0) {
            Logger.debug(TAG, "delete %d pending short messages", deletedMessages);
        }
    }

    /**
     * The entity starts with id 0 and receives messageId only when one is given. Its last field
     * records the local time at which the entity was built, not any time from the server.
     */
    public ShortMessageEntity shortMessageEntity(Integer messageId, ShortMessage shortMessage, Boolean requiresNotification, int messageFolderId, int contactId) {

        ShortMessageEntity entity = new ShortMessageEntity(0,
                messageFolderId,
                shortMessage.id,
                null,
                null,
                shortMessage.active,
                shortMessage.unread,
                shortMessage.inReplyTo,
                requiresNotification,
                shortMessage.body,
                contactId,
                shortMessage.sentDate,
                shortMessage.incoming,
                DateTime.now());
        if (messageId != null) {
            entity.setId(messageId);
        }
        return entity;
    }
 }
