@file:JvmName("NewSendMessageResultKt")

package com.dormevio.android.corrlinks.http

fun NewSendMessageResult.toSendMessageResult(): SendMessageResult {
    return SendMessageResult().apply {
        // The label is required here, because a plain this inside apply is the new
        // SendMessageResult.
        this.id = this@toSendMessageResult.id
    }
}
