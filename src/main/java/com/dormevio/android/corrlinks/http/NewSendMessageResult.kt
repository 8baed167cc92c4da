package com.dormevio.android.corrlinks.http

/**
 * Answer to IAccountService.sendMessage: the server's id of the message.
 */
data class NewSendMessageResult(
    val id: String?,
)
