/*
 * Supplies the short-messaging screen with a fixed, hard-coded list: uiState emits one
 * LoadedUIState holding six preformatted messages and then completes. The Loading and NotAvailable
 * states are never produced here.
 */
package com.dormevio.android.corrlinks.shortMessaging

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Hilt builds this with no dependencies, so the list cannot change with account or repository
 * state.
 */
@HiltViewModel
class ShortMessagingViewModel @Inject constructor(): ViewModel() {
    /**
     * flowOf is cold and finite: each collector receives the same LoadedUIState instance once,
     * then the flow ends. formattedReceivedDate is plain text, showing a time, a relative day word
     * or a full date depending on the entry.
     */
    val uiState: Flow<ShortMessagingUIState> = flowOf(ShortMessagingUIState.LoadedUIState(
        arrayListOf(
            ShortMessagingUIState.ShortMessageUIState(
                id = 1,
                contactName = "Jane Roe",
                message = "Hello, Are you there?",
                formattedReceivedDate = "11:39 PM"
            ),
            ShortMessagingUIState.ShortMessageUIState(
                id = 2,
                contactName = "John Doe",
                message = "Thank you.",
                formattedReceivedDate = "07:14 PM"
            ),
            ShortMessagingUIState.ShortMessageUIState(
                id = 3,
                contactName = "Tom Cruise",
                message = "Heading Out now.",
                formattedReceivedDate = "08:34 AM"
            ),
            ShortMessagingUIState.ShortMessageUIState(
                id = 4,
                contactName = "Mona Lisa",
                message = "Good Night.",
                formattedReceivedDate = "Yesterday"
            ),
            ShortMessagingUIState.ShortMessageUIState(
                id = 5,
                contactName = "Harry Potter",
                message = "See you next weekend.",
                formattedReceivedDate = "05/22/2023"
            ),
            ShortMessagingUIState.ShortMessageUIState(
                id = 6,
                contactName = "Dental Rocks",
                message = "Your Appoint have been comfirmed." +
                        "Please visit us next week at 05/28/2023 at 11:30 AM dental " +
                        "office located at Des moines, IA",
                formattedReceivedDate = "05/20/2023"
            )
        )
    ))
}
