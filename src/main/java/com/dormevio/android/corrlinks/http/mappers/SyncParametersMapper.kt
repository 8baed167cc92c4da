/*
 * Builds the newer sync request from the older per-account parameters and keeps only read and
 * delete actions. It also returns the client ids of the actions it mapped.
 */
package com.dormevio.android.corrlinks.http.mappers

import android.util.Log

import com.dormevio.android.corrlinks.http.MessageAction
import com.dormevio.android.corrlinks.http.MessageChangeAction
import com.dormevio.android.corrlinks.http.NewSyncParameters
import com.dormevio.android.corrlinks.http.SyncParameters

import org.joda.time.DateTime

/**
 * All accounts' actions are merged into one list, in account order and then action order. Each
 * action is stamped with its account's date, or with the current time when that date is null.
 * Example: an account dated D with [read id 5, delete id 7, other action] gives two MessageActions
 * (5 read on D, 7 deleted on D) and at most two client ids.
 */
fun mapOldToNewSyncParameters(
        old: SyncParameters,
        syncToken: String?
): Pair<NewSyncParameters, List<String>> {
    val newActions = mutableListOf<MessageAction>()
    val savedClientIds = mutableListOf<String>()

    old.accounts?.forEach { account ->
        val date = account.date
        Log.d("Sync Mapper", account.toString())
        account.actions?.forEach { action ->
            val messageId = action.id
            val clientIdSaved = action.clientId
            // Mark-as-read fills only markedAsReadOn, and delete fills only deletedOn. The !! on
            // messageId means each mapped action must carry an id, or a NullPointerException is
            // thrown.
            when (action.action) {
                MessageChangeAction.MARK_AS_READ -> {
                    val messageAction =
                            MessageAction(
                                    messageIdentifier = messageId!!,
                                    markedAsReadOn = date ?: DateTime.now(),
                                    deletedOn = null
                            )
                    newActions.add(messageAction)
                    // A null clientId still maps the action but adds no id, so the returned id
                    // list can be shorter than messageActions.
                    clientIdSaved?.let { savedClientIds.add(clientIdSaved) }// Add the clientId to the result
                }

                MessageChangeAction.DELETE -> {
                    val messageAction =
                            MessageAction(
                                    messageIdentifier = messageId!!,
                                    markedAsReadOn = null,
                                    deletedOn = date ?: DateTime.now()
                            )
                    newActions.add(messageAction)
                    clientIdSaved?.let { savedClientIds.add(clientIdSaved) } // Add the clientId to the result
                }
                else -> {
                    // Other actions are not mapped
                }
            }
        }
    }

    return Pair(NewSyncParameters(syncToken = syncToken, messageActions = newActions), savedClientIds)
}
