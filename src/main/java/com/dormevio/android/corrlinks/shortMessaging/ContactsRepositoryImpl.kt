/*
 * Serves the contacts list by reading it straight from the app database's ContactsDao for the
 * given account, looking the database up again on every call.
 */
package com.dormevio.android.corrlinks.shortMessaging

import android.content.Context
import com.dormevio.android.corrlinks.database.ContactsDao
import com.dormevio.android.corrlinks.database.CorrlinksDatabase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ContactsRepositoryImpl @Inject constructor(@ApplicationContext val context: Context): ContactsRepository {

    override fun allContactsWithLastMessage(accountId: Int): Flow<List<ContactsDao.ContactWithLastMessage>> {
        // getDatabase is given the application context injected by Hilt, so this repository holds
        // no Activity.
        return CorrlinksDatabase.getDatabase(context).contactsDao().allContactsWithLastMessage(accountId = accountId)
    }
}
