/*
 * Join table linking messages to contacts. The composite key allows each (messageId, contactId)
 * pair once. Deleting either the message or the contact removes the link row through the cascading
 * foreign keys.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Each key column has its own index, so lookups and cascades from either parent avoid full scans.
 */
@Entity(
    tableName = "messageContacts",
    primaryKeys = ["messageId", "contactId"],
    foreignKeys = [
        ForeignKey(
            entity = MessageEntity::class,
            parentColumns = ["id"],
            childColumns = ["messageId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ContactEntity::class,
            parentColumns = ["id"],
            childColumns = ["contactId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("messageId"), Index("contactId")]
)
data class MessageContactEntity(
    val messageId: Int,
    val contactId: Int
)
