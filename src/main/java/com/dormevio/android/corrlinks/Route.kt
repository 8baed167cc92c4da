/*
 * Defines the navigation destinations, each pairing a route string with a label string resource.
 * all lists them as Contacts, then Conversations.
 */
package com.dormevio.android.corrlinks

import androidx.annotation.StringRes

sealed class Route(val route: String, @StringRes val label: Int) {
    object Contacts: Route("shortMessaging", R.string.title_secure_chat)
    object Conversations: Route("conversations", R.string.conversations)

    companion object {
        val all = listOf(Contacts, Conversations)
    }
}
