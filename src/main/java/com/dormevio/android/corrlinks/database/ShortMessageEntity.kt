/*
 * Defines the Room row for a short message, holding its folder, identifiers, read and active
 * flags, body, contact, direction and send and update times. The secondary constructor builds the
 * row for a message the user has just sent: outgoing, already read, active, in the short-messaging
 * folder, with both dates set to the send time.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dormevio.android.corrlinks.data.MessageFolder
import org.joda.time.DateTime

@Entity(tableName = "short_messages_table")
data class ShortMessageEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    @ColumnInfo(name = "messageFolderId")
    val messageFolderId: Int,
    val messageIdentifier: String?,
    val clientMessageIdentifier: String?,
    @ColumnInfo(name = "requires_action")
    val requiresAction: Int?,
    @ColumnInfo(name = "is_active")
    val isActive: Boolean,
    @ColumnInfo(name = "is_unread")
    val isUnread: Boolean,
    val inReplyToMessageIdentifier: String?,
    val requiresNotification: Boolean?,
    @ColumnInfo(name = "body")
    val body: String,
    @ColumnInfo(name = "contactId")
    val contactId: Int?,

    val sentDate: DateTime,
    @ColumnInfo(name = "is_incoming")
    val incoming: Boolean,
    @ColumnInfo(name = "update_date")
    val updateDate: DateTime
) {

    /**
     * Leaves the client identifier, reply target and action field null, and always supplies a
     * contact, although the table allows none.
     */
    constructor(
        messageIdentifierResult: String,
        contactId: Int,
        body: String,
        sendOn: DateTime
    ) : this(
        messageFolderId = MessageFolder.Name.SHORTMESSAGING.toInt(),
        messageIdentifier = messageIdentifierResult,
        clientMessageIdentifier = null,
        requiresAction = null,
        isActive = true,
        isUnread = false,
        inReplyToMessageIdentifier = null,
        requiresNotification = false,
        body = body,
        contactId = contactId,
        sentDate = sendOn,
        incoming = false,
        updateDate = sendOn
    )

}
