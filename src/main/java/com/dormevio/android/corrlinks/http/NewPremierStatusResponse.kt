/*
 * Holds an optional premier start and end date, plus whether renewal is allowed.
 */
package com.dormevio.android.corrlinks.http

import org.joda.time.DateTime

data class NewPremierStatusResponse(
    val startDate: DateTime?,
    val endDate: DateTime?,
    val canRenew: Boolean,
)
