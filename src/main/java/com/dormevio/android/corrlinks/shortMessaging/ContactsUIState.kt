/*
 * Models what the contacts screen can show: loading, no data, or a loaded list with a sync flag,
 * where each contact row carries ready-to-display text and colour.
 */
package com.dormevio.android.corrlinks.shortMessaging

import androidx.compose.ui.graphics.Color

sealed interface ContactsUIState {

    object Loading: ContactsUIState

    data class Loaded(
        val contacts: List<ContactUIState>,
        val syncing: Boolean,
        ): ContactsUIState

    object NoData: ContactsUIState

    /**
     * lastMessage is null for a contact that has no message.
     */
    data class ContactUIState(
        val id: Int,
        val name: String,
        val lastMessage: LastMessageUIState?,
        val bgColor: Color,
        val nameInitials: String,
        val unreadCount: Int,
        val isActive: Boolean
    )

    data class LastMessageUIState(
        val body: String,
        val incoming: Boolean,
        val formattedMessageTime: String,
        val unread: Boolean
    )

}
