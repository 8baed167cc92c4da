package com.dormevio.android.corrlinks.shortMessaging.sample

import android.content.Context
import com.dormevio.android.corrlinks.database.ContactEntity
import com.dormevio.android.corrlinks.database.CorrlinksDatabase
import com.dormevio.android.corrlinks.database.ShortMessageEntity
import com.dormevio.android.corrlinks.database.ShortPendingMessagesEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.random.Random
import org.joda.time.DateTime

/**
 * Fills the local database with randomly generated sample contacts and short messages.
 */
class SampleLocalDataSourceImpl @Inject constructor(@ApplicationContext val context: Context): SampleLocalDataSource{
    private val db = CorrlinksDatabase.getDatabase(context)
    private val firstNames: List<String> = listOf(
        "James", "Robert", "John", "Michael", "David", "William",
        "Richard", "Joseph", "Thomas", "Christopher"
    )

    private val lastNames: List<String> = listOf(
        "Smith", "Johnson", "Williams", "Garcia", "Martinez", "Martinez Harnandez Garcia", "Lopez",
        "Wilson", "Anderson", "Thomas", "Young", "Walker", "Allen", "King", "Scott", "Orlando"
    )
    private val messages: List<String> = listOf(
        "The only way to learn a new programming language is by writing programs in it.",
        "Sometimes it's better to leave something alone, to pause, and that's very true of programming.",
        "Testing leads to failure, and failure leads to understanding.",
        "The best error message is the one that never shows up.",
        "Don't write better error messages, write code that doesn't need them.",
        "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt " +
                "ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation " +
                "ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in " +
                "reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. " +
                "Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia " +
                "deserunt mollit anim id est laborum.", "Sup!"
    )
    /**
     * Replaces all contacts with 20 random ones, then adds random short messages and
     * two pending messages for each of the first 10 of them.
     */
    override suspend fun createSampleData() {
        val contactsDao = db.contactsDao()
        val messagesDao = db.messagesDao()
        val pendingMessagesDao = db.pendingMessagesDao()
        // Only contacts are cleared here; this method deletes no messages or pending messages.
        contactsDao.deleteContacts()
        // One counter supplies ids for contacts, messages, bundle ids and pending messages, so
        // rows from one run never share an id value.
        var previousContactID = 0

        // contactID and authID run 1..20 while the row id starts at 0, so each contact's id is
        // contactID - 1, from 0 to 19.
        for (accountID in 1..20) {
            // Names are picked at random, so two contacts can share a name.
            val name = "${firstNames.random()} ${lastNames.random()}"
            val contact = ContactEntity(
                id = previousContactID++,
                acctID = 91,
                acctType = "A",
                contactID = accountID,
                authID = accountID,
                agencyCode = "ATG",
                agencyName = null,
                name =name,
                credit = BigDecimal.ZERO,
                imgUrl = null,
                accountStatus = null,
                accountMessage = null,
                accountIsFavorite = false,
                balance = BigDecimal.ZERO,
                phoneNumber = null,
            )
            contactsDao.save(contact)
        }

        for (accountID in 1..20) {
            // Only contacts 1..10 get messages and pending messages; 11..20 stay empty.
            if (accountID > 10) {
                continue
            }
            // Each of those contacts gets between 2 and 20 messages, inclusive.
            val numberOfShortMessages = (2..20).random()
            for (numberOfEntries in 1..numberOfShortMessages) {
                // Both ranges are inclusive, so send dates fall between now and 500 days plus 1440
                // minutes earlier.
                val messageEntryDate = DateTime.now()
                    .minusDays(Random.nextInt(0..500))
                    .minusMinutes(Random.nextInt(0..1440))
                // The counter advances twice per message, so bundleID is always id + 1. The first
                // message takes id 20 and bundleID "21".
                messagesDao.save(
                    ShortMessageEntity(
                        id = previousContactID++,
                        contactID = accountID,
                        bundleID = (previousContactID++).toString(),
                        externalID = "test",
                        bandwidthStatus = 0,
                        expires = Math.random() < 0.5,
                        isDeleted = Math.random() < 0.5,
                        isDelivered = null,
                        isRead = Math.random() < 0.5,
                        message = messages.random(),
                        passID = 4,
                        readMark = listOf(true,false).random(),
                        readSent = DateTime.now(),
                        sendDt = messageEntryDate
                    )
                )
            }
            // Each contact also gets two pending messages, which take the next two counter values.
            repeat(2) {
                pendingMessagesDao.savePendingMessage(
                    ShortPendingMessagesEntity(
                        id = previousContactID++,
                        accountID = accountID,
                        message = messages.random(),
                        updatedOn = null,
                        entryDate = DateTime.now(),
                    )
                )
            }
        }
    }
}
