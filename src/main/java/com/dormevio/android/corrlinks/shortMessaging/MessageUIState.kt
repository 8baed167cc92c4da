/*
 * Models a message bubble as incoming, outgoing or pending, each with the message id and a
 * deletion-selection flag so lists can handle them the same way. Bodies and times arrive as
 * preformatted strings, the date label may be null, and only pending messages carry error text.
 */
package com.dormevio.android.corrlinks.shortMessaging

sealed interface MessageUIState {
    val messageId: Int
    val selectedForDeletion: Boolean

    data class Incoming(
        override val messageId: Int,
        override val selectedForDeletion: Boolean,
        val body: String,
        val formattedReceivedOn: String?,
        val formattedTime: String,
    ) : MessageUIState

    data class Outgoing(
        override val messageId: Int,
        override val selectedForDeletion: Boolean,
        val body: String,
        val formattedSentOn: String?,
        val formattedTime: String,
    ) : MessageUIState

    data class Pending(
        override val messageId: Int,
        override val selectedForDeletion: Boolean,
        val body: String,
        val formattedSentOn: String?,
        val formattedTime: String,
        val error: String?
    ) : MessageUIState
}
