/*
 * Compose UI for one short-message conversation. ConversationsScreen gets a ViewModel bound to a
 * conversation id through a Hilt assisted factory and collects its UI state as Compose state. It
 * passes that state, plus bound references to the ViewModel's methods, to ConversationsContents.
 * ConversationsContents shows a loading screen, a normal mode (message list and input box) or a
 * delete mode (selectable list and footer). User actions go back up only through those callbacks,
 * and the screen redraws whenever the ViewModel emits new state; when the loaded layout leaves
 * composition, all messages are marked as read.
 */
package com.dormevio.android.corrlinks

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.dormevio.android.corrlinks.common.LoadingScreen
import com.dormevio.android.corrlinks.shortMessaging.ConversationsUIState
import com.dormevio.android.corrlinks.shortMessaging.ConversationsViewModel
import com.dormevio.android.corrlinks.shortMessaging.MessageUIState
import com.dormevio.android.corrlinks.shortMessaging.sampleMessages
import dagger.hilt.android.EntryPointAccessors
import kotlin.reflect.KFunction

@Composable
fun ConversationsScreen(navHostController: NavHostController, conversationId: Int) {

    // viewModel() returns the instance already stored for the current ViewModelStoreOwner, so the
    // factory and its conversationId only take effect the first time; a different id passed later
    // to an existing instance is not applied.
    val conversationsViewModel =
        conversationsViewModel(conversationId = conversationId)
    // Until the flow's first emission the screen shows Loading. Collection is tied to the
    // lifecycle, so it pauses while the owner is below the started state.
    val conversationsUIState by conversationsViewModel.uiState.collectAsStateWithLifecycle(
        initialValue = ConversationsUIState.Loading
    )

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .testTag("Conversations Screen")
    ) {
        // The children get only these bound method references, never the ViewModel, so previews
        // and tests can pass their own functions.
        ConversationsContents(
            navHostController = navHostController,
            state = conversationsUIState,
            sendMessage = conversationsViewModel::sendMessage,
            toggleDeleteMode = conversationsViewModel::toggleDeleteMode,
            toggleSelection = conversationsViewModel::toggleSelection,
            deleteMessages = conversationsViewModel::softDeleteMessages,
            markAllAsRead = conversationsViewModel::markAllAsRead,
            sync = conversationsViewModel::sync
        )
    }

}

/**
 * Precondition: LocalContext.current must be an Activity whose Hilt component exposes
 * ShortMessagingActivity.ConversationsViewModelFactoryProvider; any other context fails at the
 * cast or at the entry-point lookup.
 */
@Composable
fun conversationsViewModel(conversationId: Int): ConversationsViewModel {
    // The assisted factory is obtained from the hosting activity's Hilt entry point
    val factory = EntryPointAccessors.fromActivity(
        LocalContext.current as Activity,
        ShortMessagingActivity.ConversationsViewModelFactoryProvider::class.java
    ).conversationsViewModelProviderFactory()

    // The conversation id is handed to provideFactory with the assisted factory, so it reaches the
    // ViewModel when the instance is first created.
    return viewModel(factory = ConversationsViewModel.provideFactory(factory, conversationId))
}


typealias SendMessageRef = (String) -> Unit

/**
 * A null argument means select or deselect all, which is how DeleteModeFooter's select-all control
 * calls it; an Int selects a single message by id.
 */
typealias ToggleSelectionRef = (Int?) -> Unit

typealias ToggleDeleteModeRef = () -> Unit

typealias DeleteMessagesRef = () -> Unit

/**
 * A KFunction rather than a function type, so callers must pass a callable reference such as a
 * bound method; it is invoked reflectively with call() and no arguments, so the referenced
 * function must take no parameters besides its bound receiver.
 */
typealias MarkAllAsReadRef = KFunction<Unit>

typealias SyncRef = () -> Unit

@Composable
fun ConversationsContents(
    navHostController: NavHostController,
    state: ConversationsUIState,
    toggleDeleteMode: ToggleDeleteModeRef,
    sendMessage: SendMessageRef,
    toggleSelection: ToggleSelectionRef,
    deleteMessages: DeleteMessagesRef,
    markAllAsRead: MarkAllAsReadRef,
    sync: SyncRef
) {
    // Any state other than Loading or Loaded falls to the empty else branch and draws nothing.
    when (state) {
        ConversationsUIState.Loading -> {
            LoadingScreen()
        }

        is ConversationsUIState.Loaded -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("Conversations Screen")
            ) {
                // Keyed on Unit, so it registers once when the Loaded layout enters composition.
                // Switching delete mode does not dispose it, because it sits above that branch. It
                // fires on navigating away or when the state leaves Loaded.
                DisposableEffect(Unit) {
                    onDispose {
                        markAllAsRead.call()
                    }
                }
                // The bar is drawn above both modes and picks its own layout from inDeleteMode.
                ConversationActionBar(
                    inDeleteMode = state.inDeleteMode,
                    toggleDeleteMode = toggleDeleteMode,
                    contactName = state.contactName,
                    syncing = state.syncing,
                    navController = navHostController,
                    sync = sync
                )

                if (state.inDeleteMode) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("DeleteMode Screen")
                    ) {
                        // weight(1f) lets the list take the space left over, so the footer stays
                        // pinned at the bottom.
                        ConversationsDeletingUIContents(
                            modifier = Modifier.weight(1f),
                            messageList = state.messages,
                            toggleSelection = toggleSelection
                        )
                        // The selected count is recomputed from the messages on each
                        // recomposition; for example, 5 messages with 2 flagged give selectedCount
                        // 2 and the button reads "Delete (2/5)".
                        DeleteModeFooter(
                            totalMessages = state.messages.size,
                            selectedCount = state.messages.filter { it.selectedForDeletion }.size,
                            toggleSelectAll = { toggleSelection(null) },
                            deleteMessages = deleteMessages
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("Conversations Screen")
                    ) {
                        // weight(1f) keeps the input box at the bottom while the list fills the
                        // rest.
                        MessagesListContents(
                            modifier = Modifier.weight(1f),
                            messages = state.messages,
                            sync = sync
                        )

                        // Leaving this branch for delete mode removes MessageInput from
                        // composition, so an unsent draft held in its remembered state is
                        // discarded.
                        MessageInput(
                            costPerShortMessage = state.costPerShortMessage,
                            maxMessageLength = state.maxMessageLength,
                            messageFilter = state.messageFilter,
                            isActive = state.isActive,
                            sendMessage = sendMessage
                        )
                    }

                }
            }
        }

        else -> {}
    }
}

@Composable
fun ConversationsDeletingUIContents(
    modifier: Modifier,
    messageList: List<MessageUIState>,
    toggleSelection: ToggleSelectionRef
) {
    // With reverseLayout the item at index 0 is drawn at the bottom and the list starts scrolled
    // there.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(4.dp), reverseLayout = true
    ) {
        // Keys must be unique per list: a repeated key makes LazyColumn throw. Pending and stored
        // messages are counted from 1 in two tables, so the key is the row's kind and its id; it
        // keeps each row attached to its message when entries are inserted or removed.
        items(count = messageList.size, key = {
            "${messageList[it]::class.simpleName}:${messageList[it].messageId}"
        }) { idx ->
            ConversationsListDeleteItem(messageList[idx], toggleSelection)
        }
    }
}

@Composable
fun ConversationsListDeleteItem(
    message: MessageUIState,
    toggleSelection: ToggleSelectionRef
) {

    // Outgoing and pending rows get a "You : " prefix so the sender is clear in the plain
    // delete-mode cards. A null date becomes an empty string, which hides the date line below.
    when (message) {
        is MessageUIState.Incoming -> {
            DeleteModeUI(
                messageId = message.messageId,
                messageBody = message.body,
                receivedOn = message.formattedReceivedOn.orEmpty(),
                isSelected = message.selectedForDeletion,
                toggleSelection = toggleSelection
            )
        }

        is MessageUIState.Outgoing -> {

            DeleteModeUI(
                messageId = message.messageId,
                messageBody = "You : " + message.body,
                receivedOn = message.formattedSentOn.orEmpty(),
                isSelected = message.selectedForDeletion,
                toggleSelection = toggleSelection
            )
        }

        is MessageUIState.Pending -> {
            DeleteModeUI(
                messageId = message.messageId,
                messageBody = "You : " + message.body,
                receivedOn = message.formattedSentOn.orEmpty(),
                isSelected = message.selectedForDeletion,
                toggleSelection = toggleSelection
            )
        }

    }
}

@Composable
fun DeleteModeUI(
    messageId: Int,
    messageBody: String,
    receivedOn: String,
    isSelected: Boolean,
    toggleSelection: ToggleSelectionRef
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // An empty date, including one that was null before orEmpty, skips the header line
        // entirely.
        if (receivedOn.isNotEmpty()) {
            Text(
                text = receivedOn,
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = 8.dp,
                        top = 0.dp,
                        end = 8.dp,
                        bottom = 8.dp
                    )
            )
        }

        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.accent_color)
        ) {
            // The whole row is the click target and passes only the message id to toggleSelection.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp)
                    .clickable {
                        toggleSelection(messageId)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = messageBody,
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp)
                        .align(Alignment.CenterVertically),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = null, // Will be handled solely by clicks of the container above
                    modifier = Modifier
                        .padding(4.dp)
                        .align(Alignment.CenterVertically)
                )
            }
        }

    }
}

@Composable
fun ConversationActionBar(
    inDeleteMode: Boolean,
    toggleDeleteMode: ToggleDeleteModeRef,
    contactName: String,
    syncing: Boolean,
    navController: NavController,
    sync: SyncRef
) {
    // Only one of the two bars is composed at a time, picked from the delete-mode flag in the
    // state.
    if (inDeleteMode) {
        DeleteModeActionBar(toggleDeleteMode)
    } else {
        ConversationModeActionBar(
            contactName, syncing, sync, navController, toggleDeleteMode
        )
    }
}

@Composable
private fun ConversationModeActionBar(
    contactName: String,
    syncing: Boolean,
    sync: SyncRef,
    navController: NavController,
    toggleDeleteMode: ToggleDeleteModeRef
) {
    // The sync button is removed while syncing is true, so it cannot be pressed again until the
    // state reports the sync finished.
    TopAppBar(
        title = {

            Text(text = contactName)
        },
        navigationIcon = {
            BackButton(navController)
        },
        actions = {
            IconButton(onClick = toggleDeleteMode, content = ConversationsScreenComposables.deleteText)
            if (!syncing) {
                IconButton(onClick = sync, content = ConversationsScreenComposables.syncIcon)
            }
        }
    )

    // While syncing, an indeterminate bar animates. Otherwise a bar fixed at progress 0 in the
    // onPrimary colour takes the same height, so the list below does not shift when syncing starts
    // or stops.
    if (syncing)
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth()
        )
    else LinearProgressIndicator(
        color = MaterialTheme.colors.onPrimary,
        progress = 0f, modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun BackButton(navController: NavController) {
    // Popping the back stack takes this screen out of composition, which fires the
    // DisposableEffect that marks all messages as read.
    IconButton(onClick = {
        navController.popBackStack()
    }) {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
        )
    }
}

@Composable
private fun DeleteModeActionBar(toggleDeleteMode: ToggleDeleteModeRef) {
    // Delete mode swaps the back button and sync action for a single control that leaves delete
    // mode.
    TopAppBar(title = { Text(text = "Edit Conversation") }, actions = {
        IconButton(onClick = { toggleDeleteMode() }, content = ConversationsScreenComposables.deleteModeOffIcon)
    })
}

@Composable
fun DeleteModeFooter(
    totalMessages: Int,
    selectedCount: Int,
    toggleSelectAll: () -> Unit,
    deleteMessages: DeleteMessagesRef
) {
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(4.dp),
        backgroundColor = MaterialTheme.colors.primary
    ) {
        // Row containing action buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // The button calls deleteMessages with no arguments; which messages go depends on the
            // selection flags the ViewModel holds.
            Button(
                onClick = {
                    deleteMessages()
                }, modifier = Modifier
                    .wrapContentSize(Alignment.CenterStart)
                    .weight(1f)
                    .padding(8.dp), colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.accent_color).copy(alpha = 0.9f)
                )
            ) {
                Text(text = "Delete ($selectedCount/$totalMessages)")
            }

            // The counts are compared, not the flags, so an empty conversation gives 0 == 0 and
            // the checkbox shows as checked.
            val isAllSelected = (totalMessages == selectedCount)
            // The label and the checkbox both call toggleSelectAll, which the caller maps to
            // toggleSelection(null).
            Text(
                text = stringResource(id = R.string.select_all),
                modifier = Modifier
                    .padding(8.dp)
                    .align(Alignment.CenterVertically)
                    .clickable {
                        toggleSelectAll()
                    }
            )

            Checkbox(
                checked = isAllSelected,
                onCheckedChange = { toggleSelectAll() },
                modifier = Modifier
                    .padding(4.dp)
                    .align(Alignment.CenterVertically),
                colors = CheckboxDefaults.colors(
                    checkedColor = colorResource(id = R.color.accent_color).copy(alpha = 0.9f),
                    uncheckedColor = colorResource(id = R.color.accent_color).copy(alpha = 0.5f)
                )
            )
        }
    }
}

@Composable
fun MessagesListContents(
    modifier: Modifier,
    messages: List<MessageUIState>,
    sync: SyncRef
) {
    // The remembered list state keeps the scroll position across recompositions caused by new
    // state emissions.
    val scrollState = rememberLazyListState()
    Surface(modifier = modifier) {
        LazyColumn(
            reverseLayout = true,
            state = scrollState
        ) {
            // Items keep their positions, so the list's scroll stays as it was; each card's
            // remembered expanded flag is keyed by its message's kind and id, so it never passes
            // to another message when one is inserted at index 0.
            items(messages) {
                key(it::class, it.messageId) {
                    MessageItem(messageItem = it, sync = sync)
                }
            }
        }
    }
}

@Composable
fun MessageItem(messageItem: MessageUIState, sync: SyncRef) {

    when (messageItem) {

        is MessageUIState.Incoming -> {
            // Incoming messages sit on the start side with the bottom-start corner squared off as
            // a tail.
            MessageItemCard(
                horizontalAlignment = Alignment.Start,
                backgroundColor = colorResource(id = R.color.secondary_color).copy(alpha = 0.5f),
                shape = RoundedCornerShape(8.dp).copy(bottomStart = CornerSize(0)),
                header = messageItem.formattedReceivedOn,
                timeString = messageItem.formattedTime,
                message = messageItem.body,
                isPending = false,
                sync = sync
            )
        }

        is MessageUIState.Pending -> {
            // Pending messages are drawn like outgoing ones but at half alpha, and they get a
            // refresh button through isPending.
            MessageItemCard(
                horizontalAlignment = Alignment.End,
                backgroundColor = colorResource(id = R.color.accent_color).copy(alpha = 0.5f),
                shape = RoundedCornerShape(8.dp).copy(bottomEnd = CornerSize(0)),
                header = messageItem.formattedSentOn,
                timeString = messageItem.formattedTime,
                message = messageItem.body,
                isPending = true,
                sync = sync
            )
        }

        is MessageUIState.Outgoing -> {
            MessageItemCard(
                horizontalAlignment = Alignment.End,
                backgroundColor = colorResource(id = R.color.accent_color).copy(alpha = 0.9f),
                shape = RoundedCornerShape(8.dp).copy(bottomEnd = CornerSize(0)),
                header = messageItem.formattedSentOn,
                timeString = messageItem.formattedTime,
                message = messageItem.body,
                isPending = false,
                sync = sync
            )
        }

    }
}

/**
 * The opt-in is needed for the clickable Card overload that takes onClick.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MessageItemCard(
    horizontalAlignment: Alignment.Horizontal,
    backgroundColor: Color,
    shape: Shape,
    header: String?,
    timeString: String,
    message: String,
    isPending: Boolean = false,
    sync: SyncRef
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalAlignment = horizontalAlignment
    ) {

        // A null header draws no date line, so only messages given a date label show one.
        if (header != null) {
            Text(
                text = header,
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = 8.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = 8.dp
                    )
            )
        }
        // The inner column is limited to 90% of the width, so a bubble never reaches the far edge
        // and a gap always remains on the opposite side.
        Column(modifier = Modifier.fillMaxWidth(fraction = 0.9f)) {
            // The time line starts visible and each tap on the card toggles it. The flag lives in
            // this composition slot, so it stays with the key set in MessagesListContents.
            var expanded by remember { mutableStateOf(true) }
            Card(
                onClick = {
                    expanded = !expanded
                },
                modifier = Modifier
                    .align(horizontalAlignment)
                    .wrapContentWidth(),
                shape = shape,
                backgroundColor = backgroundColor
            ) {
                Column(modifier = Modifier.padding(8.dp)) {
                    Text(text = message)
                    if (isPending) {
                        // The retry icon on a pending message only triggers a sync; it does not
                        // target this message.
                        IconButton(onClick = sync, content = ConversationsScreenComposables.refreshIcon)
                    }
                }
            }
            // When shown, the time fades in from 40% opacity; when hidden, it fades fully out over
            // 250 ms.
            AnimatedVisibility(
                visible = expanded,
                modifier = Modifier.align(horizontalAlignment),
                enter = fadeIn(
                    // Overwrites the default enter transition
                    initialAlpha = 0.4f
                ),
                exit = fadeOut(
                    // Overwrites the default animation with tween
                    animationSpec = tween(durationMillis = 250), targetAlpha = 0.0f
                )
            ) {
                Text(
                    text = timeString, fontSize = 12.sp
                )
            }
        }

    }
}

@Composable
fun MessageInput(
    costPerShortMessage: String,
    maxMessageLength: Int,
    messageFilter: (String) -> String,
    isActive: Boolean,
    sendMessage: SendMessageRef
) {

    // When the conversation is inactive nothing is drawn, so there is no way to send from this
    // screen.
    if (isActive) {
        val keyboardController = LocalSoftwareKeyboardController.current
        // The draft is held with remember, not rememberSaveable, so it survives recomposition but
        // not this composable leaving composition or the activity being recreated.
        var newMessageInput by remember {
            mutableStateOf("")
        }
        // Every edit goes through messageFilter, and whatever it returns replaces the typed text,
        // so the filter can drop or trim input before it is shown.
        OutlinedTextField(
            value = newMessageInput,
            onValueChange = {
                newMessageInput = messageFilter(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(IntrinsicSize.Min)
                .defaultMinSize(minHeight = 100.dp),
            label = {
                if (newMessageInput.isNotEmpty()) {
                    // The counter appears only once text exists; for example, 12 typed characters
                    // with a limit of 300 read "12 / 300".
                    Text(text = "${newMessageInput.length} / $maxMessageLength")
                }
            },

            trailingIcon = {
                val hasText = newMessageInput.isNotEmpty()
                IconButton(
                    onClick = {
                        if (newMessageInput.isNotEmpty()) {
                            // The keyboard is hidden before sending. The draft is then cleared
                            // right after sendMessage returns, since the callback gives back
                            // nothing to wait on or check.
                            keyboardController?.hide()
                            sendMessage(newMessageInput)
                            newMessageInput = ""
                        }

                    },
                    modifier = Modifier
                        .padding(8.dp),
                    enabled = hasText,
                    content = {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(
                                imageVector = Icons.Default.Send,
                                contentDescription = "Send"
                            )
                            // The cost string is shown under the send icon, so the price is
                            // visible before each send.
                            Text(text = costPerShortMessage, fontSize = 10.sp)
                        }
                    }
                )
            },
            maxLines = 10,
            singleLine = false,
            shape = RoundedCornerShape(8.dp),
        )
    }
}

/**
 * The preview feeds the list sample messages and a no-op sync lambda, so it renders without a
 * ViewModel.
 */
@Preview
@Composable
fun PreviewMessagesScreen() {
    MessagesListContents(modifier = Modifier, messages = sampleMessages) {
        // Empty Trailing Lambda
    }
}
