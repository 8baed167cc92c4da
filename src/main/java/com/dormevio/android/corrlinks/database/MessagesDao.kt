/*
 * Reads and writes rows of short_messages. The Flow query re-emits whenever the table changes.
 * Inserts replace any row with the same primary key. Several update queries return the number of
 * rows they changed. Suspend methods run off the caller's thread, while the plain ones rely on
 * allowMainThreadQueries or a background caller.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime

@Dao
interface MessagesDao {
    @Query("SELECT * FROM short_messages WHERE isActive = 1 AND contactId = :contactId ORDER BY sentDate ASC")
    fun getActiveMessagesByContactId(contactId: Int): Flow<List<ShortMessageEntity>>

    /**
     * Gives the identifier of the newest active message for the contact, or null when it has none.
     */
    @Query("SELECT messageIdentifier FROM short_messages WHERE isActive = 1 AND contactId = :contactId ORDER BY sentDate DESC LIMIT 1")
    fun getInReplyToByContactId(contactId: Int): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveFromSync(messages: ShortMessageEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(messages: ShortMessageEntity)

    /**
     * This also sets isActive to 0, so these messages drop out of getActiveMessagesByContactId.
     */
    @Query("UPDATE short_messages SET isActive = 0, isUnread =0 , requiresAction = :requiresAction, markAsReadOn = :readOn WHERE contactId = :contactId")
    suspend fun markAllAsReadForContact(contactId: Int, readOn: DateTime, requiresAction: Int): Int

    /**
     * Rows are not removed; they are flagged inactive and read, stamped with timeStamp, and the
     * count of changed rows is returned.
     */
    @Query("UPDATE short_messages SET isActive = 0, isUnread =0 , requiresAction = :requiresAction, markAsReadOn = :timeStamp WHERE id IN (:messageIds)")
    suspend fun deleteMessagesByMessageIds(messageIds: List<Int>, timeStamp: DateTime, requiresAction: Int): Int

    @Query("SELECT * FROM short_messages WHERE requiresNotification = 1 AND contactId IN (SELECT contactId FROM contacts WHERE accountId = :accountId)")
    fun getMessagesRequiringNotification(accountId: Long): List<ShortMessageEntity>

    @Query("UPDATE short_messages SET requiresNotification = :requiresNotification WHERE id = :id")
    fun updateRequiresNotificationById(id: Int, requiresNotification: Boolean): Int

    /**
     * LIMIT 1 returns at most one match; null when none exists.
     */
    @Query("SELECT * FROM short_messages WHERE messageFolderId = :messageFolderId  AND messageIdentifier = :messageIdentifier LIMIT 1")
    fun getShortMessage(messageFolderId: Long, messageIdentifier: String): ShortMessageEntity?

    @Query("DELETE FROM short_messages WHERE sentDate < :thresholdDate")
    fun purgeOlderMessages(thresholdDate: DateTime): Int

    /**
     * Only rows with requiresAction exactly 1 match; other values, including null, are excluded.
     */
    @Query("SELECT  * FROM short_messages WHERE requiresAction = 1 AND contactId IN (SELECT _id FROM contacts WHERE accountId = :accountId)")
    fun getRequiresActionShortMessagesByAccountId(accountId: Long): List<ShortMessageEntity>

    /**
     * Counts only rows whose isUnread is 1 for the given account.
     */
    @Query("SELECT COUNT(*) FROM short_messages WHERE isUnread = 1 AND accountId = :accountId")
    fun getUnreadShortMessagesCount( accountId: Int): Int
}
