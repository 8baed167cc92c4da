/*
 * Each conversation entry is one of three variants: Incoming, which has a read flag; Outgoing; or
 * Pending, which adds a nullable errorField.
 */
package com.dormevio.android.corrlinks.shortMessaging

import org.joda.time.DateTime

sealed interface ConversationMessage {
    data class Incoming(
        val messageId: Int,
        val messageText: String,
        val receivedOn: DateTime,
        val read: Boolean
    ) : ConversationMessage

    data class Outgoing(
        val messageId: Int,
        val messageText: String,
        val sentOn: DateTime,
    ) : ConversationMessage

    data class Pending(
        val messageId: Int,
        val messageText: String,
        val sentOn: DateTime,
        val errorField: String?
    ) : ConversationMessage
}
