package com.dormevio.android.corrlinks.http

import java.math.BigDecimal

/**
 * groupId and inmateIds are nullable, but the mapper always supplies a list, possibly empty.
 */
data class NewSendMessageRequest(
    val id: String,
    val inReplyTo: String,
    val groupId: Long?,
    val inmateIds: List<Long>?,
    val subject: String,
    val body: String,
    val expectedCost: BigDecimal,
    val clientMessageIdentifier: String,
    val isDraft: Boolean,
)
