/*
 * Converts one sync response into a MultipleAccountResult holding a single account and no errors.
 * Messages are split by their folder string into inbox, sent and drafts. Contacts and messages are
 * copied field by field into the Contact and Message models.
 */
package com.dormevio.android.corrlinks.http.mappers

import com.dormevio.android.corrlinks.http.AccountSyncResult
import com.dormevio.android.corrlinks.http.Contact
import com.dormevio.android.corrlinks.http.Message
import com.dormevio.android.corrlinks.http.MultipleAccountResult
import com.dormevio.android.corrlinks.http.SyncResponse

import org.joda.time.DateTime

fun toMultipleAccResult(
	syncResponse: SyncResponse,
	accountId: Long,
	subscriptionExpireDate: DateTime,
	canRenew: Boolean,
	enablePushNotifications: Boolean,
	savedClientIdsFromRequest: List<String>
): MultipleAccountResult {
	val accountSyncResult = AccountSyncResult().apply {
		this.id = accountId
		balance = syncResponse.balance
		isMoreAvailable = syncResponse.isMoreAvailable
		syncToken = syncResponse.syncToken
		// Folder matching is exact and case-sensitive. A message whose folder is not Inbox, Sent
		// or Draft ends up in no list. A null messages list gives three empty lists.
		inbox = syncResponse.messages?.filter { it.folder == "Inbox" }?.map { it.toMessage() } ?: emptyList()
		enableNotifications = enablePushNotifications
		subscriptionExpirationDate = subscriptionExpireDate
		canRenewPremier = canRenew
		sent = syncResponse.messages?.filter { it.folder == "Sent" }?.map { it.toMessage() } ?: emptyList()
		drafts = syncResponse.messages?.filter { it.folder == "Draft" }?.map { it.toMessage() } ?: emptyList()
		shortMessages = syncResponse.shortMessages ?: emptyList()
		contacts = syncResponse.contacts?.map { it.toContact() } ?: emptyList()
		errors = emptyList()
		// The client ids from the request side are carried into the account result unchanged.
		savedIds = savedClientIdsFromRequest
	}

	return MultipleAccountResult().apply {
		list = listOf(accountSyncResult) // Single account list
		errors = emptyList() // No errors
	}
}

/**
 * Copies contact fields one to one, with isActive becoming active. The this@toContact labels are
 * needed because Contact has properties with the same names, which the apply receiver would
 * otherwise pick.
 */
fun SyncResponse.NewContact.toContact(): Contact {
	return Contact().apply {
		inmateId = this@toContact.inmateId
		groupId = this@toContact.groupId
		inmateNumber = this@toContact.inmateNumber
		name = this@toContact.name
		agencyName = this@toContact.agencyName
		costPerMessage = this@toContact.costPerMessage
		recipientCount = this@toContact.recipientCount
		active = this@toContact.isActive
		maxBodyLength = this@toContact.maxBodyLength
		maxBodyLines = this@toContact.maxBodyLines
		costPerShortMessage = this@toContact.costPerShortMessage
		maxShortBodyLength = this@toContact.maxShortBodyLength
	}
}

/**
 * Copies message fields with some renames: inmateIds to inmates, groupIds to groups, fromText to
 * from, and the is-prefixed flags to unread and active. The folder is not copied, since the caller
 * has already sorted messages by it.
 */
fun SyncResponse.NewMessage.toMessage(): Message {
	return Message().apply {
		id = this@toMessage.id
		inmates = this@toMessage.inmateIds
		groups = this@toMessage.groupIds
		from = this@toMessage.fromText
		sentDate = this@toMessage.sentDate
		subject = this@toMessage.subject
		body = this@toMessage.body
		unread = this@toMessage.isUnread
		active = this@toMessage.isActive
		updatedDate = this@toMessage.updatedDate
		inReplyTo = this@toMessage.inReplyTo
	}
}
