/*
 * Declares the text and color formatting used by the short messaging screens: message timestamps,
 * day headers, contact initials, category colors and per-message cost.
 */
package com.dormevio.android.corrlinks.shortMessaging

import androidx.compose.ui.graphics.Color
import java.math.BigDecimal
import org.joda.time.DateTime

interface Formatter {
    /**
     * currentYear defaults to the device clock's year at the moment of the call.
     */
    fun formatMessageDateTime(dateTime: DateTime, currentYear: Int = DateTime().year().get()): String
    fun formatLastMessageDateTime(dateTime: DateTime): String
    fun formatDateTimeToTime(dateTime: DateTime): String
    fun formatMessageDate(currentMessageDateTime: DateTime, previousMessageDateTime: DateTime?): String?
    fun formatCategoryBackgroundColor(text: String): Color
    fun formatShortMessagingCost(costPerShortMessage: BigDecimal): String
    fun formatContactInitials(text: String?): String
}
