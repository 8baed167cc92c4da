/*
 * Converts Joda DateTime values to and from JSON strings for Gson. Writing always emits the full
 * ISO-8601 date-time form. Reading accepts date-only or date-time text and keeps the offset
 * written in it.
 */
package com.dormevio.android.corrlinks.http.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class DateTimeTypeAdapter : TypeAdapter<DateTime>() {

	override fun write(out: JsonWriter, value: DateTime?) {
		if (value == null) {
			out.nullValue()
			return
		}

		out.value(formatter.print(value))
	}

	override fun read(reader: JsonReader): DateTime? {
		return try {
			// A reader with nothing left, a JSON null or an empty string all give null. Any read
			// or parse failure is caught below and also gives null instead of failing the whole
			// document.
			if (!reader.hasNext()) {
				null
			} else {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue()
					null
				} else {
					val value = reader.nextString()
					if (value.isNullOrEmpty()) {
						null
					} else {
						parser.parseDateTime(value)
					}
				}
			}
		} catch (e: Exception) {
			null
		}
	}

	companion object {
		val INSTANCE = DateTimeTypeAdapter()

		private val formatter = ISODateTimeFormat.dateTime()
		/**
		 * withOffsetParsed keeps the offset found in the text, so "2020-01-01T10:00+02:00" stays
		 * at +02:00 rather than being moved to the default zone.
		 */
		private val parser = ISODateTimeFormat.dateOptionalTimeParser().withOffsetParsed()
	}
}
