/*
 * Stores a short message that is waiting to be sent: its text, target contact, send time and the
 * message it answers, if any.
 */
package com.dormevio.android.corrlinks.database

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime

@Entity(tableName = "short_pending_messages_table")
@Keep
data class ShortPendingMessagesEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val text: String,
    val contactId: Int,
    val sentOn: DateTime,
    val inReplyToMessageIdentifier: String?
)
