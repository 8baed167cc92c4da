/*
 * Implements Formatter with Joda-Time patterns, Compose colors and the default-locale currency
 * format, keeping no state between calls. formatMessageDate reuses formatMessageDateTime, so day
 * headers and full timestamps share one layout.
 */
package com.dormevio.android.corrlinks.shortMessaging

import androidx.compose.ui.graphics.Color
import java.math.BigDecimal
import java.text.NumberFormat
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class FormatterImpl @Inject constructor(): Formatter {

    /**
     * Messages from today show only the clock time, and older ones show a numeric date.
     */
    override fun formatLastMessageDateTime(dateTime: DateTime): String {
        return if (dateTime.toLocalDate() == LocalDate()) {
            dateTime.toString(DateTimeFormat.forPattern("hh:mm a"))
        } else {
            dateTime.toString(DateTimeFormat.forPattern("M/d/YY"))
        }
    }

    override fun formatCategoryBackgroundColor(text: String): Color {
        // Masking the hash with 0xEEEEEE gives each text a fixed color; for example, a hash of 0
        // gives "#ff000000", which is opaque black.
        return String.format("#ff%06X", 0xEEEEEE and text.hashCode()).run {
            Color(android.graphics.Color.parseColor(this))
        }
    }

    override fun formatContactInitials(text: String?): String {
        val trimmed = text?.trim()?.uppercase()
        return if (trimmed.isNullOrEmpty()) {
            "--"
        } else if (trimmed.contains(" ")) {
            // Two words such as "john smith" become "JOHN SMITH" and then "SJ", with the second
            // word's initial placed first.
            trimmed.replace(Regex("^\\s*([a-zA-Z]).*\\s+([a-zA-Z])\\S+$"), "\$2\$1")
        } else {
            trimmed.first().toString()
        }
    }

    override fun formatDateTimeToTime(dateTime: DateTime): String {
        return dateTime.toString(DateTimeFormat.forPattern("h:mm a"))
    }

    /**
     * Dates within currentYear use the weekday form, and other years show the year instead.
     */
    override fun formatMessageDateTime(dateTime: DateTime, currentYear: Int): String {

        val isCurrentYear = dateTime.year().get() == currentYear
        val currentYearFormat = DateTimeFormat.forPattern("EEEE, MMM dd • h:mm a")
        val otherYearFormat = DateTimeFormat.forPattern("MMM dd, yyyy • h:mm a")

        return if (isCurrentYear) {
            dateTime.toString(currentYearFormat)
        } else {
            dateTime.toString(otherYearFormat)
        }
    }

    override fun formatMessageDate(
        currentMessageDateTime: DateTime,
        previousMessageDateTime: DateTime?
    ): String? {
        if (previousMessageDateTime == null) {
            return formatMessageDateTime(currentMessageDateTime)
        }
        // The same year and day of year means the same calendar day, so null suppresses a repeated
        // header.
        return if (
            currentMessageDateTime.year != previousMessageDateTime.year
            || currentMessageDateTime.dayOfYear != previousMessageDateTime.dayOfYear
        ) {
            formatMessageDateTime(currentMessageDateTime)
        } else {
            null
        }
    }

    override fun formatShortMessagingCost(costPerShortMessage: BigDecimal): String {
        // The symbol and separators follow the device's default locale.
        return NumberFormat.getCurrencyInstance().format(costPerShortMessage)
    }
}
