/*
 * Seeds the local database with random sample data for one account: 20 contacts, then short
 * messages and pending messages for ten of them. One counter, nextId, hands out ids to contacts,
 * messages and pending messages in turn, so each row in a run gets a distinct id across the three
 * tables. Names and bodies are drawn at random from the fixed pools below.
 */
package com.dormevio.android.corrlinks.shortMessaging.sample

import android.content.Context
import com.dormevio.android.corrlinks.data.MessageFolder
import com.dormevio.android.corrlinks.database.ContactEntity
import com.dormevio.android.corrlinks.database.CorrlinksDatabase
import com.dormevio.android.corrlinks.database.ShortMessageEntity
import com.dormevio.android.corrlinks.database.ShortPendingMessagesEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.random.Random
import kotlin.random.nextInt
import org.joda.time.DateTime

/**
 * Fills the local database with randomly generated sample contacts and short messages.
 */
class SampleLocalDataSourceImpl @Inject constructor(@ApplicationContext val context: Context): SampleLocalDataSource{
    /**
     * Opened once per instance from the injected application context; every DAO used by
     * createSampleData comes from this handle.
     */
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
    override suspend fun createSampleData(accountId: Int) {
        val contactsDao = db.contactsDao()
        val messagesDao = db.messagesDao()
        val pendingMessagesDao = db.pendingMessagesDao()
        // Contacts are cleared before reinserting because ids restart at 0 on each call; message
        // and pending rows are not deleted here.
        contactsDao.deleteContacts()
        // Shared id counter; after the contact loop it stands at 20.
        var nextId = 0

        // inmateId runs 1..20 while the row id starts at 0, so each contact's id is inmateId - 1,
        // from 0 to 19.
        for (inmateId in 1..20) {
            // First and last names are drawn independently from 10 and 16 entries, so among 20
            // contacts the same full name can appear more than once.
            val name = "${firstNames.random()} ${lastNames.random()}"
            val contact = ContactEntity(
                id = nextId++,
                // The shown account's: a contact's account must exist.
                accountId = accountId,
                contactType = "INMATE",
                groupId = null,
                inmateId = inmateId,
                agencyName = "ATG",
                inmateNumber = null,
                name =name,
                costPerMessage = BigDecimal.ZERO,
                recipientCount = null,
                maxBodyLength = null,
                maxBodyLines = null,
                isActive = true,
                // Secure Chat lists only contacts with a cost.
                costPerShortMessage = BigDecimal("0.10"),
                maxShortBodyLength = null,
            )
            contactsDao.save(contact)
        }

        // Only contactIds 1 through 10 receive messages, because the continue below skips 11 to
        // 20. These are the ids given to the second through eleventh contacts saved above.
        for (contactId in 1..20) {
            if (contactId > 10) {
                continue
            }
            // The range is inclusive, so each contact gets 2 to 20 messages; with n messages the
            // counter moves by 2n.
            val numberOfShortMessages = (2..20).random()
            for (numberOfEntries in 1..numberOfShortMessages) {
                // Backdated by 0 to 500 days and 0 to 1440 minutes, both inclusive, so sent dates
                // spread over roughly the last 500 days while updateDate stays now.
                val messageEntryDate = DateTime.now()
                    .minusDays(Random.nextInt(0..500))
                    .minusMinutes(Random.nextInt(0..1440))
                // The counter advances twice per message, so messageIdentifier is always id + 1. The
                // first message takes id 20 and messageIdentifier "21".
                messagesDao.save(
                    ShortMessageEntity(
                        id = nextId++,
                        contactId = contactId,
                        messageIdentifier = (nextId++).toString(),
                        clientMessageIdentifier = "test",
                        requiresAction = null,
                        isActive = Math.random() < 0.5,
                        inReplyToMessageIdentifier = null,
                        requiresNotification = null,
                        isUnread = Math.random() < 0.5,
                        body = messages.random(),
                        messageFolderId = MessageFolder.Name.SHORTMESSAGING.toInt(),
                        incoming = listOf(true,false).random(),
                        updateDate = DateTime.now(),
                        sentDate = messageEntryDate
                    )
                )
            }
            // Two pending messages per contact take the next two counter values. For example, if
            // the first contact draws 3 messages, those use counter values 20 to 25, and its
            // pending messages get ids 26 and 27.
            repeat(2) {
                pendingMessagesDao.savePendingMessage(
                    ShortPendingMessagesEntity(
                        id = nextId++,
                        contactId = contactId,
                        text = messages.random(),
                        inReplyToMessageIdentifier = null,
                        sentOn = DateTime.now(),
                    )
                )
            }
        }
    }
}
