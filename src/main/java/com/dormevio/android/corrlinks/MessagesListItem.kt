/*
 * Renders one message-list row by casting the item at index to MessageUIState and passing it, with
 * sync, to MessageItem.
 */
package com.dormevio.android.corrlinks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dormevio.android.corrlinks.shortMessaging.MessageUIState

class MessagesListItem(
  private val items: List<Any>,
  private val sync: () -> Unit
) {

  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val state = items[index] as MessageUIState
    MessageItem(state, sync)
  }
}
