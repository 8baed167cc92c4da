/*
 * Stores messages queued for sending in short_pending_messages. A pending row is found by its
 * contact and exact sentDate, which serves as its key for updates and deletion.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime

@Dao
interface PendingMessagesDao {
    /**
     * A row with an existing primary key is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePendingMessage(pendingMessages: ShortPendingMessagesEntity)

    @Query("SELECT * FROM short_pending_messages WHERE contactId = :contactId ORDER BY sentDate ASC")
    fun getPendingMessagesByContactId(contactId: Int): Flow<List<ShortPendingMessagesEntity>>

    /**
     * This removes every row at that exact timestamp, whatever its contact, and returns how many
     * were removed.
     */
    @Query("delete from short_pending_messages  where sentDate =:sentDate")
    fun deletePendingMessageByDate(sentDate: DateTime):Int

    /**
     * This changes all rows for the contact at that exact sentDate; passing null clears the reply
     * link.
     */
    @Query("UPDATE short_pending_messages " +
            "SET inReplyToMessageIdentifier = :inReplyToMessageIdentifier " +
            "WHERE contactId = :contactId AND sentDate = :sentDate")
    fun updateInReplyByContactIdAndSentDate(
        contactId: Int,
        sentDate: DateTime,
        inReplyToMessageIdentifier: String?
    )

    @Query("SELECT * FROM short_pending_messages WHERE accountId = :accountId")
    fun getPendingMessagesByAccountId(accountId: Long): List<ShortPendingMessagesEntity>

    /**
     * Strictly earlier only; rows at exactly olderThan remain.
     */
    @Query("delete from short_pending_messages where sentDate < :olderThan")
    fun deleteOlderThan(olderThan: DateTime):Int
}
