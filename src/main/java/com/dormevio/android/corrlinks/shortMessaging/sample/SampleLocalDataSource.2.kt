package com.dormevio.android.corrlinks.shortMessaging.sample

import com.dormevio.android.corrlinks.shortMessaging.ContactsUIState.ContactUIState
import com.dormevio.android.corrlinks.shortMessaging.ContactsUIState.LastMessageUIState
import com.dormevio.android.corrlinks.shortMessaging.formatCategoryBackgroundColor

/**
 * Sample contacts covering the list's display cases: a message sent by me, a received one, an
 * unsent one (sent = false), a contact with no message (lastMessage = null), counts of 0, 1 and
 * two digits, and one inactive contact. Category holds the name's initials, and the color is
 * derived from the same name string.
 */
val contacts = arrayListOf(
    ContactUIState(
        id = 1,
        contactName = "Alan Perlis",
        lastMessage = LastMessageUIState(
            message = "Simplicity does not precede complexity, but follows it.",
            sentByMe = true,
            date  = "12:34 AM",
            sent = true,
        ),
        backgroundColor = formatCategoryBackgroundColor("Alan Perlis"),
        category = "AP",
        numberCount = 1,
        active = false
    ),
    ContactUIState(
        id = 2,
        contactName = "Marty McFly",
        lastMessage = LastMessageUIState(
            message = "Programmers are not to be measured by their ingenuity and " +
                    "their logic but by the completeness of their case analysis.",
            sentByMe = false,
            date  = "5/24/2023",
            sent = true,
        ),
        backgroundColor = formatCategoryBackgroundColor("Marty McFly"),
        category = "MM",
        numberCount = 11,
        active = true
    ),
    ContactUIState(
        id = 3,
        contactName = "John Doe",
        lastMessage = LastMessageUIState(
            message = "Simplicity does not precede complexity, but follows it.",
            sentByMe = false,
            date  = "5/21/2023",
            sent = false,
        ),
        backgroundColor = formatCategoryBackgroundColor("John Doe"),
        category = "JD",
        numberCount = 0,
        active = true
    ),
    ContactUIState(
        id = 4,
        contactName = "Rob Martin",
        lastMessage = null,
        backgroundColor = formatCategoryBackgroundColor("Rob Martin"),
        category = "RM",
        numberCount = 0,
        active = true
    )
)
