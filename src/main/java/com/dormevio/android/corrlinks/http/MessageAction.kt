/*
 * Carries optional read and deletion timestamps for one message identifier.
 */
package com.dormevio.android.corrlinks.http

import org.joda.time.DateTime

data class MessageAction(
    val messageIdentifier: String,
    val markedAsReadOn: DateTime? = null,
    val deletedOn: DateTime? = null,
)
