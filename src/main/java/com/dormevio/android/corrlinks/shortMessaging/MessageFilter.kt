package com.dormevio.android.corrlinks.shortMessaging

import java.nio.charset.Charset
import java.nio.charset.CharsetEncoder
import javax.inject.Inject

/**
 * Truncates message text to a maximum length and replaces characters that cannot be
 * encoded in windows-1252 with '?'.
 */
class MessageFilter @Inject constructor() {

    /**
     * CharsetEncoder is not safe for concurrent use, so one filter should not run on several
     * threads at once.
     */
    private var windows1252: CharsetEncoder = Charset.forName("windows-1252").newEncoder()

    fun filter(message: String, maxLength: Int): String {
        // Cuts by UTF-16 units. A negative maxLength makes substring throw.
        var text = message.substring(0, minOf(message.length, maxLength))
        return text.map {
            // A character outside windows-1252 becomes '?', and an emoji becomes "??". Output
            // length never changes.
            if (windows1252.canEncode(it)) it
            else '?'
        }.toCharArray().run {
            String(this)
        }
    }
}
