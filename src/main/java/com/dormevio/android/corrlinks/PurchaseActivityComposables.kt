/*
 * Holds composable slot content for the purchase screen: the app bar, a close label and the title
 * text, each resolving its string at composition time.
 */
package com.dormevio.android.corrlinks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object PurchaseActivityComposables {
    internal val appBar: @Composable () -> Unit = {
        PurchaseAppBar()
    }

    /**
     * The RowScope receiver lets this lambda fill content slots that expect row-scoped content.
     */
    internal val closeText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.close)
        )
    }

    internal val titleText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.purchase_title)
        )
    }
}
