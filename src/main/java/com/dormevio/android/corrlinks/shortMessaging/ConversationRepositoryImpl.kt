/*
 * Backs the conversation screen with the app database and a send service. The three DAOs come from
 * one CorrlinksDatabase, which is built from the application context when the class is created.
 * getAllMessagesByContactId merges stored messages and queued pending messages into one flow of
 * ConversationMessage lists. The write methods are suspend calls that go straight to a DAO,
 * tagging the rows with a MessageChangeAction value. sendMessage hands the message to
 * SendShortMessageService.
 */
package com.dormevio.android.corrlinks.shortMessaging

import android.content.Context
import com.dormevio.android.corrlinks.database.ContactEntity
import com.dormevio.android.corrlinks.database.ContactsDao
import com.dormevio.android.corrlinks.database.CorrlinksDatabase
import com.dormevio.android.corrlinks.database.MessagesDao
import com.dormevio.android.corrlinks.database.PendingMessagesDao
import com.dormevio.android.corrlinks.database.ShortPendingMessagesEntity
import com.dormevio.android.corrlinks.http.MessageChangeAction
import com.dormevio.android.corrlinks.services.SendShortMessageService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.joda.time.DateTime

class ConversationRepositoryImpl @Inject constructor(
    @ApplicationContext val context: Context
) : ConversationRepository {

    /**
     * Properties are initialised in the order they are declared, so the database must come first;
     * the three DAO fields below read it while they are being initialised.
     */
    private val shortMessagingDatabase: CorrlinksDatabase = CorrlinksDatabase.getDatabase(context)
    private val messagesDao: MessagesDao = shortMessagingDatabase.messagesDao()
    private val contactsDao: ContactsDao = shortMessagingDatabase.contactsDao()
    private val pendingMessagesDao: PendingMessagesDao = shortMessagingDatabase.pendingMessagesDao()

    override fun getAllMessagesByContactId(contactId: Int): Flow<List<ConversationMessage>> {
        val messagesFlow = messagesDao.getActiveMessagesByContactId(contactId)
        val pendingMessagesFlow = pendingMessagesDao.getPendingMessagesByContactId(contactId)

        // combine waits until both flows have emitted once. After that it rebuilds the list from
        // the latest value of each whenever either one emits, so the screen sees changes to stored
        // messages and to pending messages alike.
        return messagesFlow.combine(pendingMessagesFlow) { messages, pendingMessages ->
            return@combine buildList {
                // Pending entries come first, followed by stored messages. For example, 2 pending
                // rows and 3 messages give 5 items, with the pending ones at indices 0 and 1.
                // errorField is always null on this path.
                pendingMessages.forEach { pendingMessage ->
                    add(
                        ConversationMessage.Pending(
                            messageId = pendingMessage.id,
                            messageText = pendingMessage.text,
                            sentOn =  pendingMessage.sentOn,
                            errorField = null
                        )
                    )
                }
                // Each stored row becomes Incoming or Outgoing depending on its incoming flag, and
                // its sentDate fills either receivedOn or sentOn.
                messages.forEach { messageEntity ->
                    if (messageEntity.incoming) {
                        add(
                            ConversationMessage.Incoming(
                                messageId = messageEntity.id,
                                messageText = messageEntity.body,
                                receivedOn = messageEntity.sentDate,
                                // The unread flag is read but incoming messages are always shown as read
                                read = messageEntity.isUnread.let { true }
                            )
                        )
                    } else {
                        add(
                            ConversationMessage.Outgoing(
                                messageId = messageEntity.id,
                                messageText = messageEntity.body,
                                sentOn = messageEntity.sentDate
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The Int contact id is widened to Long before it is passed to the service along with the body
     * and sentOn.
     */
    override suspend fun sendMessage(newMessage: NewMessage) {
        SendShortMessageService.sendShortMessage(
            context,
            newMessage.contactId.toLong(),
            newMessage.body,
            newMessage.sentOn,
        )
    }

    /**
     * DELETE's value goes to the DAO as requiresAction along with the caller's timeStamp, and the
     * DAO's Int result is returned unchanged.
     */
    override suspend fun deleteMessages(
        messageIds: List<Int>,
        timeStamp: DateTime
    ) = messagesDao.deleteMessagesByMessageIds(
        messageIds = messageIds,
        timeStamp = timeStamp,
        requiresAction = MessageChangeAction.DELETE.value
    )

    override suspend fun savePendingMessage(pendingMessagesEntity: ShortPendingMessagesEntity) = pendingMessagesDao.savePendingMessage(
        pendingMessages = pendingMessagesEntity
    )

    /**
     * One DateTime.now() value, taken at call time, is passed as readOn for the whole contact,
     * together with MARK_AS_READ's value as requiresAction.
     */
    override suspend fun markAllAsRead(contactId: Int) = messagesDao.markAllAsReadForContact(
        contactId = contactId,
        readOn = DateTime.now(),
        requiresAction = MessageChangeAction.MARK_AS_READ.value
    )

    override fun getContact(contactId: Int): Flow<List<ContactEntity>> = contactsDao.getContactById(
        contactId = contactId
    )
}
