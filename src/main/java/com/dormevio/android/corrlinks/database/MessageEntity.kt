/*
 * Maps one row of the messages table, which belongs to a message folder. Deleting the folder
 * cascades to its messages. The declared indices, including two named ones, must match those
 * created by migrations 1→2 and 2→3, or Room's schema check would see a mismatch.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import org.joda.time.DateTime

/**
 * The explicitly named indices equal the names created in MIGRATION_1_2 and MIGRATION_2_3; the
 * unnamed ones get Room's default names.
 */
@Entity(tableName = "messages",
    foreignKeys = [
        ForeignKey(
            entity = MessageFoldersEntity::class,
            parentColumns = ["id"],
            childColumns = ["messageFolderId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["messageFolderId"]),
        Index(value = ["fromText"]),
        Index(value = ["subject"]),
        Index(value = ["clientMessageIdentifier"]),
        Index(value = ["messageIdentifier"], name = "ix_messages_messageIdentifier"),
        Index(value = ["requiresNotification"], name = "ix_messages_requiresNotification")
    ])
/**
 * inReplyToMessageIdentifier and requiresNotification are nullable because the migrations added
 * them as columns to existing rows, which hold null.
 */
data class MessageEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "messageFolderId") val messageFolderId: Int,
    @ColumnInfo(name = "messageIdentifier") val messageIdentifier: String?,
    @ColumnInfo(name = "fromText") val fromText: String?,
    @ColumnInfo(name = "subject") val subject: String,
    @ColumnInfo(name = "body") val body: String,
    @ColumnInfo(name = "sentDate") val sentDate: DateTime?,
    @ColumnInfo(name = "clientMessageIdentifier") val clientMessageIdentifier: String?,
    @ColumnInfo(name = "requiresAction") val requiresAction: Int?,
    @ColumnInfo(name = "isActive") val isActive: Boolean,
    @ColumnInfo(name = "isUnread") val isUnread: Boolean,
    @ColumnInfo(name = "inReplyToMessageIdentifier") val inReplyToMessageIdentifier: String?,
    @ColumnInfo(name = "requiresNotification") val requiresNotification: Boolean?
)
