/*
 * Screen states for the short-message list: loading, not available, or loaded with rows whose
 * received date arrives already formatted as text.
 */
package com.dormevio.android.corrlinks.shortMessaging

sealed interface ShortMessagingUIState {
    object LoadingUIState : ShortMessagingUIState
    object NotAvailableUIState : ShortMessagingUIState

    data class LoadedUIState(val messages: List<ShortMessageUIState>) :
        ShortMessagingUIState

    data class ShortMessageUIState(
        val id: Int,
        val contactName: String,
        val message: String,
        val formattedReceivedDate: String
    )
}
