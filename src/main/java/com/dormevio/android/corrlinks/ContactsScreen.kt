package com.dormevio.android.corrlinks

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dormevio.android.corrlinks.common.LoadingScreen
import com.dormevio.android.corrlinks.common.SingleLineEllipsisText
import com.dormevio.android.corrlinks.shortMessaging.ContactsUIState
import com.dormevio.android.corrlinks.shortMessaging.ContactsViewModel

/**
 * The Secure Chat contacts of one account, each with its last message; tapping an active contact
 * opens its conversation through onClick with the contact's id.
 */
@Composable
fun ContactsScreen(goBack: () -> Unit, accountId: Int, onClick: (Int) -> Unit) {
    val contactsViewModel: ContactsViewModel = hiltViewModel()
    val uiStateFlow = remember(accountId) { contactsViewModel.uiState(accountId) }
    val contactsUIState by uiStateFlow.collectAsStateWithLifecycle(initialValue = ContactsUIState.Loading)

    Scaffold(
        modifier = Modifier.testTag("Contacts Screen"),
        topBar = {
            TopAppBar(
                title = ContactsScreenComposables.title,
                navigationIcon = { IconButton(onClick = goBack, content = ContactsScreenComposables.backIcon) },
                actions = {
                    // No sync is offered while one runs, as on the conversation screen.
                    if ((contactsUIState as? ContactsUIState.Loaded)?.syncing != true) {
                        IconButton(onClick = contactsViewModel::sync, content = ContactsScreenComposables.syncIcon)
                    }
                    IconButton(onClick = { contactsViewModel.createSampleData(accountId) }, content = ContactsScreenComposables.sampleDataIcon)
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding)) {
            when (val state = contactsUIState) {
                ContactsUIState.Loading -> LoadingScreen()
                is ContactsUIState.Loaded ->
                    if (state.contacts.isEmpty()) NoContacts() else ContactList(state.contacts, onClick)
                ContactsUIState.NoData -> NoContacts()
            }
        }
    }
}

@Composable
private fun NoContacts() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(stringResource(R.string.no_contacts))
    }
}

@Composable
private fun ContactList(contacts: List<ContactsUIState.ContactUIState>, onClick: (Int) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        items(contacts, key = { it.id }) { contact ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = contact.isActive) { onClick(contact.id) }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier.size(40.dp).background(contact.bgColor, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(contact.nameInitials, color = Color.White)
                }
                Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                    SingleLineEllipsisText(contact.name, fontWeight = FontWeight.Bold)
                    contact.lastMessage?.let { SingleLineEllipsisText(it.body) }
                }
                Column(horizontalAlignment = Alignment.End) {
                    contact.lastMessage?.let { Text(it.formattedMessageTime) }
                    if (contact.unreadCount > 0) {
                        Text(contact.unreadCount.toString(), fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
