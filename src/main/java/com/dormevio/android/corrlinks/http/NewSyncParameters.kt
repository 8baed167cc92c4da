/*
 * Pairs an optional sync token with the message actions to report.
 */
package com.dormevio.android.corrlinks.http

data class NewSyncParameters(
    val syncToken: String?,
    val messageActions: List<MessageAction>,
)
