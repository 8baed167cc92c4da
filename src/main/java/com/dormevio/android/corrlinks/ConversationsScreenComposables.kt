/*
 * Collects composable slot pieces for the conversations screen: a sync icon, a delete label, an
 * icon for leaving delete mode and a refresh icon. Because each lambda is stored as a val, it is
 * created once and shared by every caller.
 */
package com.dormevio.android.corrlinks

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sync
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ConversationsScreenComposables {
    internal val syncIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Sync,
            contentDescription = stringResource(id = R.string.sync)
        )
    }

    internal val deleteText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.delete)
        )
    }

    /**
     * A Close icon whose content description tells screen reader users that it turns delete mode
     * off.
     */
    internal val deleteModeOffIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(id = R.string.delete_mode_off)
        )
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = stringResource(id = R.string.refresh)
        )
    }
}
