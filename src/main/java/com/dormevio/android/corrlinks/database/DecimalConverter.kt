/*
 * Stores BigDecimal as its string form and parses it back; null or empty text reads as null, while
 * non-numeric text makes BigDecimal throw.
 */
package com.dormevio.android.corrlinks.database

import androidx.room.TypeConverter
import com.google.common.base.Strings
import java.math.BigDecimal

class DecimalConverter {
    @TypeConverter
    fun fromBigDecimal(value: BigDecimal?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun toBigDecimal(value: String?): BigDecimal? {
        return if (Strings.isNullOrEmpty(value)) null else BigDecimal(value)
    }
}
