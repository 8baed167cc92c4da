package com.dormevio.android.corrlinks.shortMessaging.sample

import com.dormevio.android.corrlinks.shortMessaging.ContactsUIState.ContactUIState
import com.dormevio.android.corrlinks.shortMessaging.ContactsUIState.LastMessageUIState
import com.dormevio.android.corrlinks.shortMessaging.formatCategoryBackgroundColor

interface SampleLocalDataSource {
    /**
     * Suspends, returns nothing and reports no outcome to the caller.
     */
    suspend fun createSampleData(accountId: Int)
}

/**
 * Sample contacts covering the list's display cases: a message sent by me, a received one, an
 * unread one (unread = true), a contact with no message (lastMessage = null), counts of 0, 1 and
 * two digits, and one inactive contact. Category holds the name's initials, and the color is
 * derived from the same name string.
 */
val contacts = arrayListOf(
    ContactUIState(
        id = 1,
        name = "Alan Perlis",
        lastMessage = LastMessageUIState(
            body = "Simplicity does not precede complexity, but follows it.",
            incoming = false,
            formattedMessageTime = "12:34 AM",
            unread = false,
        ),
        bgColor = formatCategoryBackgroundColor("Alan Perlis"),
        nameInitials = "AP",
        unreadCount = 1,
        isActive = false
    ),
    ContactUIState(
        id = 2,
        name = "Marty McFly",
        lastMessage = LastMessageUIState(
            body = "Programmers are not to be measured by their ingenuity and " +
                    "their logic but by the completeness of their case analysis.",
            incoming = true,
            formattedMessageTime = "5/24/2023",
            unread = false,
        ),
        bgColor = formatCategoryBackgroundColor("Marty McFly"),
        nameInitials = "MM",
        unreadCount = 11,
        isActive = true
    ),
    ContactUIState(
        id = 3,
        name = "John Doe",
        lastMessage = LastMessageUIState(
            body = "Simplicity does not precede complexity, but follows it.",
            incoming = true,
            formattedMessageTime = "5/21/2023",
            unread = true,
        ),
        bgColor = formatCategoryBackgroundColor("John Doe"),
        nameInitials = "JD",
        unreadCount = 0,
        isActive = true
    ),
    ContactUIState(
        id = 4,
        name = "Rob Martin",
        lastMessage = null,
        bgColor = formatCategoryBackgroundColor("Rob Martin"),
        nameInitials = "RM",
        unreadCount = 0,
        isActive = true
    )
)
