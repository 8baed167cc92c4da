/*
 * Converts between nullable Joda DateTime values and epoch-millisecond Long columns, mapping null
 * to null both ways.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.TypeConverter
import org.joda.time.DateTime

object DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long?): DateTime? {
        return if (timestamp == null) null else DateTime(timestamp)
    }

    @TypeConverter
    fun toTimestamp(date: DateTime?): Long? {
        return date?.millis
    }
}
