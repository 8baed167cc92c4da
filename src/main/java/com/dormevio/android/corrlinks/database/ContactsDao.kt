package com.dormevio.android.corrlinks.database

import androidx.room.Dao
import androidx.room.Embedded
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import org.joda.time.DateTime

@Dao
interface ContactsDao {
    /**
     * id is the primary key, so the list holds at most one element. It is empty when the contact
     * is missing.
     */
    @Query("SELECT * FROM contacts WHERE id = :contactId")
    fun getContactById(contactId: Int): Flow<List<ContactEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(contact: ContactEntity)

    /**
     * Removes contacts of every account, not just one.
     */
    @Query("DELETE FROM contacts")
    suspend fun deleteContacts()

    /**
     * Plain blocking query. Room rejects these on the main thread unless that check is turned off.
     */
    @Query("SELECT name FROM contacts WHERE id = :contactId")
    fun getContactNameById(contactId: Int): String?

    @Query("SELECT id FROM contacts WHERE contact_type = 'INMATE' AND inmateId = :inmateId AND accountId = :messageFolderId")
    fun getContactByInmateIdByMessageFolderId(inmateId: Int, messageFolderId: Int): Int

    /**
     * Each log is tied to its sender if senderId is non-zero, otherwise to its receiver. Group
     * contacts are ranked per contact too, among their logs that carry a recipientInfo. NULL CASE
     * keys sort first in ascending order. So contacts with messages come first, newest first, and
     * contacts without messages follow by name. incoming is NULL whenever sentDate is, so Room leaves the embedded
     * LastMessage null.
     */
    @Query("""
        WITH FilteredMessageLogs AS (
            SELECT 
                ml.lastMessage,
                ml.sentDate,
                ml.messageFolderId,
                sm.recipientInfo,
                CASE 
                    WHEN ml.senderId IS NOT NULL AND ml.senderId != 0 
                    THEN sender.name
                    WHEN ml.receiverId IS NOT NULL AND ml.receiverId != 0 
                    THEN receiver.name
                END AS contactName,
                CASE 
                    WHEN ml.senderId IS NOT NULL AND ml.senderId != 0 
                    THEN ml.senderId
                    WHEN ml.receiverId IS NOT NULL AND ml.receiverId != 0 
                    THEN ml.receiverId
                END AS contactId,
                ml.senderId,
                ml.receiverId
            FROM 
                message_logs ml
            LEFT JOIN 
                contacts sender ON ml.senderId = sender.id
            LEFT JOIN 
                contacts receiver ON ml.receiverId = receiver.id
            LEFT JOIN 
                scheduled_messages sm ON ml.id = sm.messageLogId
        ),
        LatestMessages AS (
            SELECT 
                fml.*,
                ROW_NUMBER() OVER (
                    PARTITION BY contactId 
                    ORDER BY sentDate DESC
                ) AS rn
            FROM 
                FilteredMessageLogs fml
            WHERE 
                contactId IN (SELECT id FROM contacts WHERE contact_type != 'GROUP')
            UNION ALL
            SELECT 
                fml.*,
                ROW_NUMBER() OVER (
                    PARTITION BY contactId 
                    ORDER BY sentDate DESC
                ) AS rn
            FROM 
                FilteredMessageLogs fml
            WHERE 
                contactId IN (SELECT id FROM contacts WHERE contact_type = 'GROUP')
                AND recipientInfo IS NOT NULL
        )
        SELECT DISTINCT
            c.id AS contactId,
            c.name AS contactName,
            COUNT(CASE WHEN ml.isRead = 0 THEN 1 END) AS unreadCount,
            c.is_active AS isActive,
            lm.lastMessage AS lastMessage,
            lm.sentDate AS sentDate,
            CASE 
                WHEN lm.sentDate IS NULL THEN NULL
                WHEN lm.senderId = 0 OR lm.senderId IS NULL THEN 0 
                ELSE 1 
            END AS incoming
        FROM 
            contacts c
        LEFT JOIN 
            message_logs ml ON ml.senderId = c.id OR ml.receiverId = c.id
        LEFT JOIN 
            LatestMessages lm ON lm.contactId = c.id AND lm.rn = 1
        WHERE 
            c.is_active = 1
            AND c.accountId = :accountId
        GROUP BY 
            c.id
        ORDER BY 
            CASE 
                WHEN lm.sentDate IS NULL THEN c.name 
            END ASC, 
            lm.sentDate DESC
    """)
    /**
     * Lists only active contacts of the given account. The Flow emits again when the queried
     * tables change.
     */
    fun allContactsWithLastMessage(accountId: Int): Flow<List<ContactWithLastMessage>>

    // Data class to hold contact with last message info
    data class ContactWithLastMessage(
        val contactId: Int,
        val contactName: String,
        val unreadCount: Int,
        val isActive: Boolean,
        @Embedded
        val lastMessage: LastMessage? // A nested class or entity to hold message details
    )

    /**
     * Property names must match the column aliases of allContactsWithLastMessage for the embedded
     * mapping.
     */
    data class LastMessage(
        val lastMessage: String,
        val sentDate: DateTime,
        val incoming: Boolean
    )

}
