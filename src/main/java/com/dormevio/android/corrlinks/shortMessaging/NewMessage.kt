/*
 * Holds a message body, its send time and a contact id.
 */
package com.dormevio.android.corrlinks.shortMessaging

import org.joda.time.DateTime

data class NewMessage(
    val body: String,
    val sentOn: DateTime,
    val contactId: Int
)
