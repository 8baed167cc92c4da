/*
 * Builds the display state for one contact's conversation and handles the user's actions on it.
 * uiState combines the contact and its messages from ConversationRepository with two local flows:
 * the selected message ids and the delete-mode flag. Whenever any of them emits, it rebuilds a
 * Loaded state through transform. Sending, deleting, selecting and marking as read write either to
 * the repository or to those local flows, and some of these actions then ask SyncService to start
 * a sync. The assisted factory supplies the contact id at creation, and provideFactory wraps that
 * factory for ViewModelProvider.
 */
package com.dormevio.android.corrlinks.shortMessaging

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dormevio.android.corrlinks.database.ContactEntity
import com.dormevio.android.corrlinks.database.ShortPendingMessagesEntity
import com.dormevio.android.corrlinks.services.InitiateSyncParameters
import com.dormevio.android.corrlinks.services.SyncService
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.BigDecimal
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import org.joda.time.DateTime

/**
 * contactId comes in through the assisted factory and is fixed for the life of the instance, and
 * every repository read and write here is scoped to it.
 */
class ConversationsViewModel @AssistedInject constructor(
    @Assisted("contactId") private val contactId: Int,
    private val formatter: Formatter,
    private val conversationRepository: ConversationRepository,
    private val messageFilter: MessageFilter,
    @ApplicationContext val context: Context,
): ViewModel() {
    @AssistedFactory
    interface Factory {
        fun create(@Assisted("contactId") contactId: Int): ConversationsViewModel
    }

    /**
     * Ids of the messages chosen for deletion. Each change replaces the set with a fresh immutable
     * copy instead of mutating it in place.
     */
    private val selectedMessages = MutableStateFlow<Set<Int>>(emptySet())
    /**
     * toggleDeleteMode flips this flag, and softDeleteMessages flips it again through that same
     * method.
     */
    private val deleteMode = MutableStateFlow(false)

    /**
     * combine emits nothing until all four sources have emitted at least once. After that, it
     * reruns transform each time any one of them emits.
     */
    val uiState: Flow<ConversationsUIState> = combine(
        conversationRepository.getContact(contactId),
        conversationRepository.getAllMessagesByContactId(contactId),
        selectedMessages,
        deleteMode,
        ::transform
    )

    companion object {
        fun provideFactory(
            assistedFactory: Factory,
            contactId: Int
        ): ViewModelProvider.Factory {
            // The returned factory ignores modelClass and always builds a ConversationsViewModel
            // for the captured contactId, so the unchecked cast holds only when that class is the
            // one requested.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(contactId) as T
                }
            }
        }
    }

    private fun transform(
        contacts: List<ContactEntity>,
        messages: List<ConversationMessage>,
        selectedMessageIds: Set<Int>,
        inDeleteMode: Boolean,
    ): ConversationsUIState {
        // Walking the reversed list lets each message compare its date with the item just before
        // it in that order, which is the message after it in the original list. The final
        // reversed() restores the original order. For [A, B, C], C gets null, B is formatted
        // against C and A against B.
        val messageUIStates: List<MessageUIState> = messages.reversed().mapIndexed { index, message ->
            val previousMessageDate = previousMessageDate(index - 1, messages.reversed())
            when (message) {
                is ConversationMessage.Incoming -> {
                    MessageUIState.Incoming(
                        messageId = message.messageId,
                        selectedForDeletion = selectedMessageIds.contains(message.messageId),
                        body = message.messageText,
                        formattedReceivedOn = formatter.formatMessageDate(
                            currentMessageDateTime = message.receivedOn,
                            previousMessageDateTime = previousMessageDate
                        ),
                        formattedTime = formatter.formatDateTimeToTime(message.receivedOn),
                    )
                }
                is ConversationMessage.Outgoing -> {
                    MessageUIState.Outgoing(
                        messageId = message.messageId,
                        selectedForDeletion = selectedMessageIds.contains(message.messageId),
                        body = message.messageText,
                        formattedSentOn = formatter.formatMessageDate(
                            currentMessageDateTime = message.sentOn,
                            previousMessageDateTime = previousMessageDate
                        ),
                        formattedTime = formatter.formatDateTimeToTime(message.sentOn),
                    )
                }
                is ConversationMessage.Pending -> {
                    MessageUIState.Pending(
                        messageId = message.messageId,
                        selectedForDeletion = selectedMessageIds.contains(message.messageId),
                        body = message.messageText,
                        formattedSentOn = formatter.formatMessageDate(
                            currentMessageDateTime = message.sentOn,
                            previousMessageDateTime = previousMessageDate
                        ),
                        formattedTime = formatter.formatDateTimeToTime(message.sentOn),
                        error = message.errorField
                    )
                }
            }
        }.reversed()

        // Only the first contact in the list is read. When the list is empty, the length limit
        // falls back to 50, the cost to zero, the name to "Unknown" and isActive to false.
        val maxLength = contacts.firstOrNull()?.maxShortBodyLength ?: 50
        val messageCost = contacts.firstOrNull()?.costPerShortMessage ?: BigDecimal.ZERO
        // The filter lambda captures maxLength, so it uses the limit that was in force when this
        // state was built.
        return ConversationsUIState.Loaded(
            messages = messageUIStates,
            inDeleteMode = inDeleteMode,
            maxMessageLength = maxLength,
            costPerShortMessage = formatter.formatShortMessagingCost(messageCost),
            messageFilter = { message -> messageFilter.filter(message, maxLength) },
            false,
            contactName = contacts.firstOrNull()?.name ?: "Unknown",
            isActive = contacts.firstOrNull()?.isActive ?: false
        )
    }

    /**
     * Returns the timestamp of the message at index: receivedOn for incoming messages and sentOn
     * for the other kinds. It returns null for a negative index, which transform passes for the
     * first item of its walk.
     */
    private fun previousMessageDate(
        index: Int,
        history: List<ConversationMessage>
    ): DateTime? {
        if (index < 0) return null

        return history[index].let { upstreamMessage ->
            when (upstreamMessage) {
                is ConversationMessage.Incoming -> upstreamMessage.receivedOn
                is ConversationMessage.Outgoing -> upstreamMessage.sentOn
                is ConversationMessage.Pending -> upstreamMessage.sentOn
            }
        }
    }

    fun toggleDeleteMode() {
        deleteMode.value = !deleteMode.value
    }

    /**
     * The outgoing message and its pending record share one timestamp. The two calls run in
     * sequence, so the pending record is saved only after sendMessage returns without throwing.
     */
    fun sendMessage(messageValue: String) {
        viewModelScope.launch {
            val currentDateTime = DateTime.now()

            conversationRepository.sendMessage(
                NewMessage(
                    body = messageValue,
                    sentOn = currentDateTime,
                    contactId = contactId
                )
            )

            conversationRepository.savePendingMessage(
                ShortPendingMessagesEntity(
                    text = messageValue,
                    contactId = contactId,
                    sentOn = currentDateTime,
                    inReplyToMessageIdentifier = null
                )
            )
        }
    }

    fun softDeleteMessages() {
        viewModelScope.launch {
            // The selection is read when the coroutine runs, and it is cleared only after the
            // repository call returns.
            conversationRepository.deleteMessages(selectedMessages.value.toList(), DateTime.now())
            selectedMessages.value = setOf()
            // This flips the flag instead of setting it to false, so it leaves delete mode only if
            // delete mode was on.
            toggleDeleteMode()
            // The sync starts once the deletion is saved, so it carries it.
            sync()
        }
    }

    fun markAllAsRead() {
        // GlobalScope keeps this job running after the ViewModel is cleared, unlike the
        // viewModelScope jobs elsewhere in the class.
        GlobalScope.launch {
            val unReadCount = conversationRepository.markAllAsRead(contactId)
            // A silent sync starts only when the repository reports a count above zero.
            if (unReadCount > 0) {
                SyncService.startSync(context, InitiateSyncParameters.SILENT)
            }
        }
    }

    /**
     * Starts a sync with the default parameters, unlike the SILENT one in markAllAsRead.
     */
    fun sync() {
        viewModelScope.launch {
            SyncService.startSync(context)
        }
    }

    /**
     * A non-null id adds that one message to the selection or removes it. A null id takes the
     * select-all path below.
     */
    fun toggleSelection(messageId: Int?) {
        viewModelScope.launch {
            val current = selectedMessages.value.toMutableSet()

            if (messageId != null) {
                if (current.contains(messageId)) {
                    current.remove(messageId)
                } else {
                    current.add(messageId)
                }
                selectedMessages.value = current.toSet()
            } else {
                // No id given: select all messages, or clear the selection if all are already selected
                val allIds = conversationRepository
                    .getAllMessagesByContactId(contactId)
                    .first()
                    .map {
                        // Each message kind carries its own messageId, so the id is read per
                        // subtype.
                        when (it) {
                            is ConversationMessage.Incoming -> it.messageId
                            is ConversationMessage.Outgoing -> it.messageId
                            is ConversationMessage.Pending -> it.messageId
                        }
                    }

                // Only the counts are compared. With three messages and one selected, the first
                // call adds all three; a second call finds 3 equal to 3 and clears the selection.
                // The ids come from a single snapshot taken with first().
                if (current.size == allIds.size) {
                    current.clear()
                } else {
                    current.addAll(allIds)
                }

                selectedMessages.value = current.toSet()
            }
        }
    }
}

/**
 * A fixed list of message states built by hand, with no repository or formatter behind it. The
 * arguments are positional: id, selection flag, body, formatted date and time. The Pending entries
 * also carry an error text as their last value.
 */
val sampleMessages = listOf(
    MessageUIState.Incoming(1001,
    false,
        "Message-1",
    "Today • 1:31 PM",
        " 1:31 PM"),
    MessageUIState.Incoming(1002,
        false,
        "Message-2",
        "Today • 8:22 AM",
        " 8:31 PM"),
    MessageUIState.Outgoing(
        1003,
        false,
        "An essay is, generally, a piece of writing that gives the author's own argument, but the definition is vague, overlapping with those of a letter, a paper, an article, a pamphlet, and a short story. Essays have been sub-classified as formal and informal: formal essays are characterized by \"serious purpose, dignity, logical organization, length,\" whereas the informal essay is characterized by \"the personal element (self-revelation, individual tastes and experiences, confidential manner), humor, graceful style, rambling structure, unconventionality or novelty of theme,",
        "Today • 6:53 AM",
        " 1:31 PM"),
    MessageUIState.Pending(1004,
        false,
        "Message-4",
        "Yesterday • 6:53 AM",
        " 6:53 AM",
        "Error 1"),
    MessageUIState.Incoming(1005,
        false,
        "Essays are commonly used as literary criticism, political manifestos, learned arguments, observations of daily life, recollections, and reflections of the author. Almost all modern essays are written in prose, but works in verse have been dubbed essays (e.g., Alexander Pope's An Essay on Criticism and An Essay on Man). While brevity usually defines an essay, voluminous works like John Locke's An Essay Concerning Human Understanding and Thomas Malthus's An Essay on the Principle of Population are counterexamples.",
        "Yesterday • 11:51 AM",
        " 6:53 AM"),
    MessageUIState.Pending(1006,
        false,
        "Message-6",
        "May 1, 2023 • 6:11 PM",
        " 6:53 AM",
    "Error 2"),
    MessageUIState.Outgoing(1007,
        false,
        "Message-7",
    "Dec 31, 2022 • 2:31 PM",
        " 6:53 AM"),
)
