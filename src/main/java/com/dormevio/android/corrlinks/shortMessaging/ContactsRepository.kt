/*
 * Supplies an account's contacts, each with its latest message, as a Flow of lists.
 */
package com.dormevio.android.corrlinks.shortMessaging

import com.dormevio.android.corrlinks.database.ContactsDao
import kotlinx.coroutines.flow.Flow

interface ContactsRepository {
    fun allContactsWithLastMessage(accountId: Int): Flow<List<ContactsDao.ContactWithLastMessage>>
}
