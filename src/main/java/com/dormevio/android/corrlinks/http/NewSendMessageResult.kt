/*
 * Holds the server's reply to a send and maps it onto the app's own SendMessageResult.
 */
package com.dormevio.android.corrlinks.http

/**
 * Answer to IAccountService.sendMessage: the server's id of the message.
 */
data class NewSendMessageResult(
    val id: String?,
)

/**
 * Copies only the id. A null id stays null.
 */
fun NewSendMessageResult.toSendMessageResult(): SendMessageResult {
    return SendMessageResult().apply {
        // The label is required here, because a plain this inside apply is the new
        // SendMessageResult.
        this.id = this@toSendMessageResult.id
    }
}
