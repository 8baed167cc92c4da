/*
 * Builds the send-message request from SendMessageParameters, turning missing strings into empty
 * ones and zeroing the cost of drafts.
 */
package com.dormevio.android.corrlinks.http

import java.math.BigDecimal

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

fun SendMessageParameters.toNewSendMessageRequest(): NewSendMessageRequest {
    /**
     * Contacts without an inmate id are dropped, and null contacts give an empty list.
     */
    val inmateIds = contacts
        ?.filter { it.inmateId != null }
        ?.map { it.inmateId!! }
        ?: emptyList()

    /**
     * Only the first contact that has a group id supplies it, and later group ids are ignored.
     */
    val groupId = contacts?.firstOrNull { it.groupId != null }?.groupId

    /**
     * A draft always sends zero cost, so a draft with expectedCost 5.00 sends 0.
     */
    return NewSendMessageRequest(
        id = id ?: "",
        inReplyTo = inReplyTo ?: "",
        groupId = groupId,
        inmateIds = inmateIds,
        subject = subject ?: "",
        body = body ?: "",
        expectedCost = if (isDraft) BigDecimal.ZERO else expectedCost ?: BigDecimal.ZERO,
        clientMessageIdentifier = clientId ?: "",
        isDraft = isDraft,
    )
}
