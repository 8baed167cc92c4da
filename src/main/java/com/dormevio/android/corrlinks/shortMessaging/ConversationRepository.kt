package com.dormevio.android.corrlinks.shortMessaging

import com.dormevio.android.corrlinks.database.ContactEntity
import com.dormevio.android.corrlinks.database.ShortPendingMessagesEntity
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime

/**
 * Changes go through suspend calls, while reads return flows that callers collect. getContact
 * returns a list, so an unknown id can give an empty list rather than null. Callers of sendMessage
 * and savePendingMessage should treat them as separate steps.
 */
interface ConversationRepository {

    /**
     * This function is used to return a flow containing all Messages sent to and received from a single contact.
     *
     * @param contactId
     * @return Flow<List<ConversationMessage>>
     */
    fun getAllMessagesByContactId(contactId: Int): Flow<List<ConversationMessage>>

    /**
     * This function is used to add a pending message to the pending message queue.
     *
     * @param pendingMessagesEntity
     */
    suspend fun savePendingMessage(pendingMessagesEntity: ShortPendingMessagesEntity)

    /**
     * This function is used to delete a list of messages.
     *
     * @param messageIds
     * @param timeStamp
     * @return Int
     */
    suspend fun deleteMessages(messageIds: List<Int>, timeStamp: DateTime): Int

    /**
     * This function is used to send a short message.
     *
     * @param newMessage
     */
    suspend fun sendMessage(newMessage: NewMessage)

    /**
     * This function will mark all messages of the given contact as read.
     *
     * @param contactId
     * @return Int
     */
    suspend fun markAllAsRead(contactId: Int): Int

    /**
     * This function will return a flow containing the contact object associated with the given contact id.
     *
     * @param contactId
     * @return Flow<List<ContactEntity>>
     */
    fun getContact(contactId: Int): Flow<List<ContactEntity>>
}
