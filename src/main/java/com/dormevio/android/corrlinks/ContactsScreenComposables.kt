/*
 * Holds the contacts screen's reusable top-bar pieces as composable lambdas, so a screen can pass
 * them straight into slot parameters. Each string is read through stringResource during
 * composition, so it follows the current locale.
 */
package com.dormevio.android.corrlinks

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.SaveAlt
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ContactsScreenComposables {
    internal val title: @Composable () -> Unit = {
        Text(
            stringResource(id = R.string.title_secure_chat)
        )
    }

    /**
     * The content description lets screen readers announce this icon as going back.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.content_description_go_back)
        )
    }

    internal val syncIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Sync,
            contentDescription = stringResource(id = R.string.sync)
        )
    }

    /**
     * Pairs the SaveAlt icon with the sample string as its accessibility label.
     */
    internal val sampleDataIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.SaveAlt,
            contentDescription = stringResource(id = R.string.sample)
        )
    }
}
