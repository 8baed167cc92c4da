/*
 * Draws a filled back-arrow icon with no click handling of its own.
 */
package com.dormevio.android.corrlinks

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun ConversationsScreenBackIcon() {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = stringResource(R.string.content_description_go_back)
    )
}
