/*
 * Screen state is either Loading or a Loaded snapshot of message rows, delete-mode and syncing
 * flags, contact details and a text filter.
 */
package com.dormevio.android.corrlinks.shortMessaging

sealed interface ConversationsUIState {
    object Loading : ConversationsUIState
    data class Loaded(
        val messages: List<MessageUIState>,
        val inDeleteMode: Boolean,
        val maxMessageLength: Int,
        val costPerShortMessage: String,
        val messageFilter: (String) -> String,
        val syncing: Boolean,
        val contactName: String,
        val isActive: Boolean
    ) : ConversationsUIState
}
