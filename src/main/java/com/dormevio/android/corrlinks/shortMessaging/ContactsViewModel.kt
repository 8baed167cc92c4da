/*
 * Turns an account's contacts, each with its latest message, into ContactsUIState for the contacts
 * screen, and tracks whether a sync is running. A local broadcast receiver is registered in init
 * and removed in onCleared. It flips a shared MutableStateFlow on SyncService START and FINISH
 * broadcasts. uiState combines the repository's flow with that flag, so a new Loaded state is
 * emitted whenever the stored contacts or the flag change. Each row gets its colour, initials and
 * last-message time from the injected Formatter.
 */
package com.dormevio.android.corrlinks.shortMessaging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dormevio.android.corrlinks.database.ContactsDao
import com.dormevio.android.corrlinks.services.SyncService
import com.dormevio.android.corrlinks.shortMessaging.sample.SampleLocalDataSource
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@HiltViewModel
class ContactsViewModel @Inject constructor(
    private val contactsRepository: ContactsRepository,
    private val sampleDataSource: SampleLocalDataSource,
    private val formatter: Formatter,
    @ApplicationContext val context: Context
    ): ViewModel() {

    /**
     * This flag is shared between the receiver, which writes it, and uiState, which combines it.
     * It starts false so the first list shows without waiting for a broadcast.
     */
    private var syncing = MutableStateFlow(false)

    /**
     * Follows SyncService's START and FINISH broadcasts, as the other screens do.
     */
    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // FINISH, the only other registered action, sets false, so a START followed by a
            // FINISH shows and then clears the sync indicator.
            syncing.value = intent.action == SyncService.START
        }
    }

    /**
     * Registering at construction lets sync broadcasts be caught for as long as the view model
     * lives.
     */
    init {
        val filter = IntentFilter(SyncService.START)
        filter.addAction(SyncService.FINISH)
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, filter)
    }

    /**
     * Undoes the registration from init. Without it the broadcast manager would keep the receiver,
     * and through it this view model, alive.
     */
    override fun onCleared() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver)
    }

    /**
     * combine waits for one value from each flow, then emits again whenever either changes. An
     * empty contact list yields Loaded with no contacts, never NoData or Loading.
     */
    fun uiState(accountId: Int): Flow<ContactsUIState> {
        return contactsRepository.allContactsWithLastMessage(accountId)
            .combine(syncing) { contactsWithLastMessages, syncing ->
                transform(contactsWithLastMessages = contactsWithLastMessages, syncing = syncing)
            }
    }

    private fun transform(contactsWithLastMessages: List<ContactsDao.ContactWithLastMessage>, syncing: Boolean): ContactsUIState {
        return ContactsUIState.Loaded(
            contacts = contactsWithLastMessages.map { transform(it) },
            syncing = syncing
        )
    }

    private fun transform(contact: ContactsDao.ContactWithLastMessage): ContactsUIState.ContactUIState {
        return ContactsUIState.ContactUIState(
            id = contact.contactId,
            name = contact.contactName,
            bgColor = formatter.formatCategoryBackgroundColor(contact.contactName),
            nameInitials = formatter.formatContactInitials(contact.contactName),
            lastMessage = transformLastMessage(lastMessage = contact.lastMessage, unreadCount = contact.unreadCount),
            unreadCount = contact.unreadCount,
            isActive = contact.isActive
        )
    }

    private fun transformLastMessage(lastMessage: ContactsDao.LastMessage?, unreadCount: Int): ContactsUIState.LastMessageUIState? {
        return when(lastMessage) {
            // A contact without messages gets no last-message state rather than an empty one.
            null -> null
            else -> {
                ContactsUIState.LastMessageUIState(
                    body = lastMessage.lastMessage,
                    incoming = lastMessage.incoming,
                    formattedMessageTime = formatter.formatLastMessageDateTime(lastMessage.sentDate),
                    unread = unreadCount > 0
                )
            }
        }
    }

    /**
     * Runs in viewModelScope, so the work is cancelled if the view model is cleared before it
     * finishes.
     */
    fun createSampleData(accountId: Int) {
        viewModelScope.launch {
            sampleDataSource.createSampleData(accountId)
        }
    }

    fun sync() {
        viewModelScope.launch {
            SyncService.startSync(context)
        }
    }

}

/**
 * Maps text to an opaque colour that is always the same for equal strings.
 */
fun formatCategoryBackgroundColor(text: String): Color {

    //derive a stable rgb value from the text's hashcode
    val rgbValue = text.hashCode() and 0xEEEEEE
    val formattedRgb = String.format("#ff%06X", rgbValue) // ff = 100% opaque
    return Color(android.graphics.Color.parseColor(formattedRgb))
}
