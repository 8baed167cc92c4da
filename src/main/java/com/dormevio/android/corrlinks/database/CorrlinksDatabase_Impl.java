/*
 * Defines the storage layer's schema of seven SQLite tables and the Room hooks that create, drop,
 * open, validate, clear and migrate it. The open delegate is the main path. On a fresh file it
 * runs the CREATE statements and records the identity hash. On every open it enables foreign keys
 * and starts change tracking. Room then checks each table against the expected columns, keys and
 * indexes, so the CREATE text and the validation tables must change together. Four DAO accessors
 * lazily build one shared implementation each, bound to this database instance.
 */
package com.dormevio.android.corrlinks.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CorrlinksDatabase_Impl extends CorrlinksDatabase {
    // Cached DAO instance, created on first call to contactsDao(); volatile so the double-checked
    // locking there publishes a fully built object to other threads.
    private volatile ContactsDao _contactsDao;

    // Cached result of messagesDao(), filled lazily under the same volatile double-checked scheme
    // as the contacts DAO.
    private volatile MessagesDao _messagesDao;

    // Cached result of pendingMessagesDao(); null until the first call, then reused for the life
    // of this database object.
    private volatile PendingMessagesDao _pendingMessagesDao;

    // Cached result of accountDao(); volatile for the same reason as the other DAO fields.
    private volatile AccountDao _accountDao;

    // Builds the delegate Room calls while opening the file: it creates, drops, validates and
    // prepares the schema for migration, all on the connection Room passes in.
    @Override
    @NonNull
    protected RoomOpenDelegate createOpenDelegate() {
        // Schema version 10 is the target that migrations must reach, and the last auto-migration
        // registered below ends at 10. The first hash must stay identical to the one written into
        // room_master_table in createAllTables, because Room compares the stored value with this
        // one to detect a schema change.
        final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(10, "e89584d74c72631ac78ca94f36bc7765", "0457135aa8ef12f3bdd3310756a45ab9") {
            // Runs only when the file has no schema yet. Every statement uses IF NOT EXISTS, so a
            // partly built file does not make it fail. Any change here must be mirrored in
            // onValidateSchema, or the next open reports a mismatch.
            @Override
            public void createAllTables(@NonNull final SQLiteConnection connection) {
                // The accounts row is the parent of contacts and messageFolders. Its _id is a
                // plain INTEGER primary key without AUTOINCREMENT, unlike the child tables.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `accounts` (`_id` INTEGER NOT NULL, `loginName` TEXT NOT NULL, `name` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `balance` TEXT NOT NULL, `lastSyncDate` INTEGER, `lastUpdatedDate` INTEGER, `subscriptionExpirationDate` INTEGER, `messageUnreadCount` INTEGER, `enableNotifications` INTEGER, `canRenewPremier` INTEGER, `shortMessageUnreadCount` INTEGER, `syncToken` TEXT, `authToken` TEXT, `obfuscatedAccountId` TEXT, PRIMARY KEY(`_id`))");
                // The accountId foreign key uses ON DELETE CASCADE, so removing an account removes
                // its contacts once foreign keys are on (see onOpen).
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `contacts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL DEFAULT 0, `contactType` TEXT NOT NULL, `groupId` INTEGER, `inmateId` INTEGER, `agencyName` TEXT NOT NULL, `inmateNumber` TEXT, `name` TEXT NOT NULL, `costPerMessage` TEXT, `recipientCount` INTEGER, `maxBodyLength` INTEGER, `maxBodyLines` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `costPerShortMessage` TEXT NOT NULL DEFAULT '0', `maxShortBodyLength` INTEGER, FOREIGN KEY(`accountId`) REFERENCES `accounts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // SQLite treats NULLs as distinct in a unique index. For example, two contacts
                // with accountId 3, inmateId 7 and a NULL groupId can both be stored; only rows
                // whose three values are all non-null and equal collide.
                SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_contacts_accountId_inmateId_groupId` ON `contacts` (`accountId`, `inmateId`, `groupId`)");
                // This references messageFolders, which is only created further down. SQLite
                // accepts the forward reference because foreign keys are checked when rows are
                // written, not when the table is declared.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `messages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageFolderId` INTEGER NOT NULL DEFAULT 0, `messageIdentifier` TEXT, `fromText` TEXT, `subject` TEXT NOT NULL, `body` TEXT NOT NULL, `sentDate` INTEGER, `clientMessageIdentifier` TEXT, `requiresAction` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `isUnread` INTEGER NOT NULL DEFAULT 0, `inReplyToMessageIdentifier` TEXT, `requiresNotification` INTEGER, FOREIGN KEY(`messageFolderId`) REFERENCES `messageFolders`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // A given messageIdentifier may appear once per folder, but the same identifier
                // may repeat across different folders.
                SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_messageFolderId_messageIdentifier` ON `messages` (`messageFolderId`, `messageIdentifier`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_messages_messageIdentifier` ON `messages` (`messageIdentifier`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_messages_requiresNotification` ON `messages` (`requiresNotification`)");
                // Folders hang off accounts, and messages hang off folders. Deleting an account
                // therefore cascades through messageFolders into messages and then into
                // messageContacts.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `messageFolders` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL DEFAULT 0, `folderId` INTEGER NOT NULL, `unreadCount` INTEGER, FOREIGN KEY(`accountId`) REFERENCES `accounts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_messageFolders_accountId_folderId` ON `messageFolders` (`accountId`, `folderId`)");
                // Join table linking messages and contacts. The composite primary key stops the
                // same pair from being stored twice, and either side's deletion removes the link.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `messageContacts` (`messageId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, PRIMARY KEY(`messageId`, `contactId`), FOREIGN KEY(`contactId`) REFERENCES `contacts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`messageId`) REFERENCES `messages`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_messageContacts_messageId_contactId` ON `messageContacts` (`messageId`, `contactId`)");
                // short_messages links to contacts through a nullable contactId with a cascade,
                // while its messageFolderId has no foreign key. Its key column is named id, not
                // _id.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `short_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageFolderId` INTEGER NOT NULL DEFAULT 0, `messageIdentifier` TEXT, `clientMessageIdentifier` TEXT, `requiresAction` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `isUnread` INTEGER NOT NULL DEFAULT 0, `inReplyToMessageIdentifier` TEXT, `requiresNotification` INTEGER, `body` TEXT NOT NULL, `contactId` INTEGER, `sentDate` INTEGER NOT NULL, `incoming` INTEGER NOT NULL DEFAULT 0, `updateDate` INTEGER NOT NULL, FOREIGN KEY(`contactId`) REFERENCES `contacts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Unique on messageIdentifier alone, across all folders and contacts. Rows with a
                // NULL identifier are not blocked by it.
                SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_short_messages_messageIdentifier` ON `short_messages` (`messageIdentifier`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_short_messages_messageIdentifier` ON `short_messages` (`messageIdentifier`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_short_messages_requiresNotification` ON `short_messages` (`requiresNotification`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_contactId` ON `short_messages` (`contactId`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_sentDate` ON `short_messages` (`sentDate`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_updateDate` ON `short_messages` (`updateDate`)");
                // Pending short messages declare no foreign key, so the row for a contact_id is
                // not removed when that contact is deleted. Its column is snake_case contact_id,
                // unlike contactId elsewhere.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `short_pending_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT NOT NULL, `contact_id` INTEGER NOT NULL, `sentDate` INTEGER NOT NULL, `inReplyToMessageIdentifier` TEXT)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_pending_messages_contact_id` ON `short_pending_messages` (`contact_id`)");
                SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_pending_messages_sentDate` ON `short_pending_messages` (`sentDate`)");
                // Room's bookkeeping table holds the schema identity hash that is compared on
                // later opens.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one row, so re-running creation
                // overwrites the hash instead of adding a second row.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e89584d74c72631ac78ca94f36bc7765')");
            }

            // Used when Room rebuilds the database instead of migrating it. It removes the seven
            // data tables but leaves room_master_table, which createAllTables then overwrites.
            @Override
            public void dropAllTables(@NonNull final SQLiteConnection connection) {
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `accounts`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `contacts`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `messages`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `messageFolders`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `messageContacts`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `short_messages`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `short_pending_messages`");
            }

            // No extra work is needed after first creation; the tables already exist once
            // createAllTables returns.
            @Override
            public void onCreate(@NonNull final SQLiteConnection connection) {
            }

            // Runs on every open, after creation or migration.
            @Override
            public void onOpen(@NonNull final SQLiteConnection connection) {
                SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
                // Starts change tracking on this connection for the tables listed in
                // createInvalidationTracker, so observers learn of writes.
                internalInitInvalidationTracker(connection);
            }

            // Called before any migration step runs.
            @Override
            public void onPreMigrate(@NonNull final SQLiteConnection connection) {
                // Removes Room's FTS sync triggers before tables are altered. No FTS table is
                // declared in this schema.
                DBUtil.dropFtsSyncTriggers(connection);
            }

            // Nothing needs to be restored after migrations finish.
            @Override
            public void onPostMigrate(@NonNull final SQLiteConnection connection) {
            }

            // Checks each of the seven tables in turn and returns a failure for the first one
            // whose actual schema differs from what the code expects. It returns success only when
            // every table matches.
            @Override
            @NonNull
            public RoomOpenDelegate.ValidationResult onValidateSchema(
                    @NonNull final SQLiteConnection connection) {
                // Expected columns of accounts. Each Column takes the name, declared type, NOT
                // NULL flag, primary-key position (0 for non-key columns, 1 for _id), the default
                // value as SQL text, and its origin.
                final Map<String, TableInfo.Column> _columnsAccounts = new HashMap<String, TableInfo.Column>(16);
                _columnsAccounts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("loginName", new TableInfo.Column("loginName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("balance", new TableInfo.Column("balance", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("lastSyncDate", new TableInfo.Column("lastSyncDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("lastUpdatedDate", new TableInfo.Column("lastUpdatedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("subscriptionExpirationDate", new TableInfo.Column("subscriptionExpirationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("messageUnreadCount", new TableInfo.Column("messageUnreadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("enableNotifications", new TableInfo.Column("enableNotifications", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("canRenewPremier", new TableInfo.Column("canRenewPremier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("shortMessageUnreadCount", new TableInfo.Column("shortMessageUnreadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("syncToken", new TableInfo.Column("syncToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("authToken", new TableInfo.Column("authToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccounts.put("obfuscatedAccountId", new TableInfo.Column("obfuscatedAccountId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // accounts declares neither foreign keys nor indexes, so the live table must have
                // none either, or the comparison fails.
                final Set<TableInfo.ForeignKey> _foreignKeysAccounts = new HashSet<TableInfo.ForeignKey>(0);
                final Set<TableInfo.Index> _indicesAccounts = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAccounts = new TableInfo("accounts", _columnsAccounts, _foreignKeysAccounts, _indicesAccounts);
                // Reads the real columns, foreign keys and indexes of the table from the open
                // connection.
                final TableInfo _existingAccounts = TableInfo.read(connection, "accounts");
                // A mismatch stops validation here and returns a message with both the expected
                // and found descriptions. Room reports that message instead of opening the
                // database.
                if (!_infoAccounts.equals(_existingAccounts)) {
                    return new RoomOpenDelegate.ValidationResult(false, "accounts(com.dormevio.android.corrlinks.database.AccountEntity).\n"
                            + " Expected:\n" + _infoAccounts + "\n"
                            + " Found:\n" + _existingAccounts);
                }
                // Expected shape of contacts, which must match the CREATE statement column for
                // column.
                final Map<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(15);
                _columnsContacts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // The default is compared as text, so "0" must match DEFAULT 0 exactly as written
                // in the CREATE statement.
                _columnsContacts.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("contactType", new TableInfo.Column("contactType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("inmateId", new TableInfo.Column("inmateId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("agencyName", new TableInfo.Column("agencyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("inmateNumber", new TableInfo.Column("inmateNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("costPerMessage", new TableInfo.Column("costPerMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("recipientCount", new TableInfo.Column("recipientCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("maxBodyLength", new TableInfo.Column("maxBodyLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("maxBodyLines", new TableInfo.Column("maxBodyLines", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                // A text default keeps its quotes: the expected value is '0' with the quotes,
                // matching DEFAULT '0'. Dropping them would make validation fail.
                _columnsContacts.put("costPerShortMessage", new TableInfo.Column("costPerShortMessage", "TEXT", true, 0, "'0'", TableInfo.CREATED_FROM_ENTITY));
                _columnsContacts.put("maxShortBodyLength", new TableInfo.Column("maxShortBodyLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(1);
                // The arguments run reference table, ON DELETE action, ON UPDATE action, local
                // columns, then referenced columns. So "CASCADE" here pairs with ON DELETE CASCADE
                // in the SQL.
                _foreignKeysContacts.add(new TableInfo.ForeignKey("accounts", "CASCADE", "NO ACTION", Arrays.asList("accountId"), Arrays.asList("_id")));
                final Set<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(1);
                // Index arguments are the name, the unique flag, the columns in order, and one
                // sort order per column. Three ASC entries match the three indexed columns.
                _indicesContacts.add(new TableInfo.Index("index_contacts_accountId_inmateId_groupId", true, Arrays.asList("accountId", "inmateId", "groupId"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
                final TableInfo _existingContacts = TableInfo.read(connection, "contacts");
                if (!_infoContacts.equals(_existingContacts)) {
                    return new RoomOpenDelegate.ValidationResult(false, "contacts(com.dormevio.android.corrlinks.database.ContactEntity).\n"
                            + " Expected:\n" + _infoContacts + "\n"
                            + " Found:\n" + _existingContacts);
                }
                // Expected shape of messages, including the three indexes created for it.
                final Map<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(13);
                _columnsMessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("messageFolderId", new TableInfo.Column("messageFolderId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("messageIdentifier", new TableInfo.Column("messageIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("fromText", new TableInfo.Column("fromText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("sentDate", new TableInfo.Column("sentDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("clientMessageIdentifier", new TableInfo.Column("clientMessageIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("requiresAction", new TableInfo.Column("requiresAction", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("inReplyToMessageIdentifier", new TableInfo.Column("inReplyToMessageIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessages.put("requiresNotification", new TableInfo.Column("requiresNotification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(1);
                // Matches the cascade from messageFolders into messages.
                _foreignKeysMessages.add(new TableInfo.ForeignKey("messageFolders", "CASCADE", "NO ACTION", Arrays.asList("messageFolderId"), Arrays.asList("_id")));
                // One unique composite index and two single-column ones; all three must exist on
                // disk under these exact names.
                final Set<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(3);
                _indicesMessages.add(new TableInfo.Index("index_messages_messageFolderId_messageIdentifier", true, Arrays.asList("messageFolderId", "messageIdentifier"), Arrays.asList("ASC", "ASC")));
                _indicesMessages.add(new TableInfo.Index("ix_messages_messageIdentifier", false, Arrays.asList("messageIdentifier"), Arrays.asList("ASC")));
                _indicesMessages.add(new TableInfo.Index("ix_messages_requiresNotification", false, Arrays.asList("requiresNotification"), Arrays.asList("ASC")));
                final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                final TableInfo _existingMessages = TableInfo.read(connection, "messages");
                if (!_infoMessages.equals(_existingMessages)) {
                    return new RoomOpenDelegate.ValidationResult(false, "messages(com.dormevio.android.corrlinks.database.MessageEntity).\n"
                            + " Expected:\n" + _infoMessages + "\n"
                            + " Found:\n" + _existingMessages);
                }
                // Expected shape of messageFolders: four columns, one link to accounts, and a
                // unique index on (accountId, folderId).
                final Map<String, TableInfo.Column> _columnsMessageFolders = new HashMap<String, TableInfo.Column>(4);
                _columnsMessageFolders.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageFolders.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageFolders.put("folderId", new TableInfo.Column("folderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageFolders.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysMessageFolders = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysMessageFolders.add(new TableInfo.ForeignKey("accounts", "CASCADE", "NO ACTION", Arrays.asList("accountId"), Arrays.asList("_id")));
                final Set<TableInfo.Index> _indicesMessageFolders = new HashSet<TableInfo.Index>(1);
                _indicesMessageFolders.add(new TableInfo.Index("index_messageFolders_accountId_folderId", true, Arrays.asList("accountId", "folderId"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoMessageFolders = new TableInfo("messageFolders", _columnsMessageFolders, _foreignKeysMessageFolders, _indicesMessageFolders);
                final TableInfo _existingMessageFolders = TableInfo.read(connection, "messageFolders");
                if (!_infoMessageFolders.equals(_existingMessageFolders)) {
                    return new RoomOpenDelegate.ValidationResult(false, "messageFolders(com.dormevio.android.corrlinks.database.MessageFoldersEntity).\n"
                            + " Expected:\n" + _infoMessageFolders + "\n"
                            + " Found:\n" + _existingMessageFolders);
                }
                // Expected shape of the messageContacts join table.
                final Map<String, TableInfo.Column> _columnsMessageContacts = new HashMap<String, TableInfo.Column>(2);
                // Key positions 1 and 2 follow the order in PRIMARY KEY(messageId, contactId).
                // Swapping them would describe a different key and fail validation.
                _columnsMessageContacts.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessageContacts.put("contactId", new TableInfo.Column("contactId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                // Both outgoing links are checked. Since they go into a set, the order in which
                // they are added does not matter.
                final Set<TableInfo.ForeignKey> _foreignKeysMessageContacts = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysMessageContacts.add(new TableInfo.ForeignKey("contacts", "CASCADE", "NO ACTION", Arrays.asList("contactId"), Arrays.asList("_id")));
                _foreignKeysMessageContacts.add(new TableInfo.ForeignKey("messages", "CASCADE", "NO ACTION", Arrays.asList("messageId"), Arrays.asList("_id")));
                final Set<TableInfo.Index> _indicesMessageContacts = new HashSet<TableInfo.Index>(1);
                _indicesMessageContacts.add(new TableInfo.Index("index_messageContacts_messageId_contactId", true, Arrays.asList("messageId", "contactId"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoMessageContacts = new TableInfo("messageContacts", _columnsMessageContacts, _foreignKeysMessageContacts, _indicesMessageContacts);
                final TableInfo _existingMessageContacts = TableInfo.read(connection, "messageContacts");
                if (!_infoMessageContacts.equals(_existingMessageContacts)) {
                    return new RoomOpenDelegate.ValidationResult(false, "messageContacts(com.dormevio.android.corrlinks.database.MessageContactEntity).\n"
                            + " Expected:\n" + _infoMessageContacts + "\n"
                            + " Found:\n" + _existingMessageContacts);
                }
                // Expected shape of short_messages, whose primary key column is id.
                final Map<String, TableInfo.Column> _columnsShortMessages = new HashMap<String, TableInfo.Column>(14);
                _columnsShortMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // messageFolderId carries a default of 0 but no foreign key here, in line with the
                // CREATE statement.
                _columnsShortMessages.put("messageFolderId", new TableInfo.Column("messageFolderId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("messageIdentifier", new TableInfo.Column("messageIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("clientMessageIdentifier", new TableInfo.Column("clientMessageIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("requiresAction", new TableInfo.Column("requiresAction", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("inReplyToMessageIdentifier", new TableInfo.Column("inReplyToMessageIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("requiresNotification", new TableInfo.Column("requiresNotification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("contactId", new TableInfo.Column("contactId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("sentDate", new TableInfo.Column("sentDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("incoming", new TableInfo.Column("incoming", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsShortMessages.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysShortMessages = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysShortMessages.add(new TableInfo.ForeignKey("contacts", "CASCADE", "NO ACTION", Arrays.asList("contactId"), Arrays.asList("_id")));
                // Six index entries. The unique and the plain index on messageIdentifier count as
                // separate entries because their names differ.
                final Set<TableInfo.Index> _indicesShortMessages = new HashSet<TableInfo.Index>(6);
                _indicesShortMessages.add(new TableInfo.Index("index_short_messages_messageIdentifier", true, Arrays.asList("messageIdentifier"), Arrays.asList("ASC")));
                _indicesShortMessages.add(new TableInfo.Index("ix_short_messages_messageIdentifier", false, Arrays.asList("messageIdentifier"), Arrays.asList("ASC")));
                _indicesShortMessages.add(new TableInfo.Index("ix_short_messages_requiresNotification", false, Arrays.asList("requiresNotification"), Arrays.asList("ASC")));
                _indicesShortMessages.add(new TableInfo.Index("index_short_messages_contactId", false, Arrays.asList("contactId"), Arrays.asList("ASC")));
                _indicesShortMessages.add(new TableInfo.Index("index_short_messages_sentDate", false, Arrays.asList("sentDate"), Arrays.asList("ASC")));
                _indicesShortMessages.add(new TableInfo.Index("index_short_messages_updateDate", false, Arrays.asList("updateDate"), Arrays.asList("ASC")));
                final TableInfo _infoShortMessages = new TableInfo("short_messages", _columnsShortMessages, _foreignKeysShortMessages, _indicesShortMessages);
                final TableInfo _existingShortMessages = TableInfo.read(connection, "short_messages");
                if (!_infoShortMessages.equals(_existingShortMessages)) {
                    return new RoomOpenDelegate.ValidationResult(false, "short_messages(com.dormevio.android.corrlinks.database.ShortMessageEntity).\n"
                            + " Expected:\n" + _infoShortMessages + "\n"
                            + " Found:\n" + _existingShortMessages);
                }
                // Expected shape of short_pending_messages.
                final Map<String, TableInfo.Column> _columnsShortPendingMessages = new HashMap<String, TableInfo.Column>(5);
                _columnsShortPendingMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortPendingMessages.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortPendingMessages.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortPendingMessages.put("sentDate", new TableInfo.Column("sentDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsShortPendingMessages.put("inReplyToMessageIdentifier", new TableInfo.Column("inReplyToMessageIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // An empty set means the live table must also lack foreign keys, matching its
                // CREATE statement.
                final Set<TableInfo.ForeignKey> _foreignKeysShortPendingMessages = new HashSet<TableInfo.ForeignKey>(0);
                // Two plain indexes, on contact_id and on sentDate.
                final Set<TableInfo.Index> _indicesShortPendingMessages = new HashSet<TableInfo.Index>(2);
                _indicesShortPendingMessages.add(new TableInfo.Index("index_short_pending_messages_contact_id", false, Arrays.asList("contact_id"), Arrays.asList("ASC")));
                _indicesShortPendingMessages.add(new TableInfo.Index("index_short_pending_messages_sentDate", false, Arrays.asList("sentDate"), Arrays.asList("ASC")));
                final TableInfo _infoShortPendingMessages = new TableInfo("short_pending_messages", _columnsShortPendingMessages, _foreignKeysShortPendingMessages, _indicesShortPendingMessages);
                final TableInfo _existingShortPendingMessages = TableInfo.read(connection, "short_pending_messages");
                if (!_infoShortPendingMessages.equals(_existingShortPendingMessages)) {
                    return new RoomOpenDelegate.ValidationResult(false, "short_pending_messages(com.dormevio.android.corrlinks.database.ShortPendingMessagesEntity).\n"
                            + " Expected:\n" + _infoShortPendingMessages + "\n"
                            + " Found:\n" + _existingShortPendingMessages);
                }
                // Reached only when all seven comparisons above succeeded.
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
        return _openDelegate;
    }

    // Supplies the tracker that turns writes into change notifications for observers.
    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views, so every
        // tracked name is a real table.
        final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The table list must name every table in the schema; a table left out here would change
        // without notifying observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "accounts","contacts","messages","messageFolders","messageContacts","short_messages","short_pending_messages");
    }

    // Deletes all rows from the seven tables but keeps the schema and version.
    @Override
    public void clearAllTables() {
        // The true flag tells the base class that these tables use foreign keys, so the clear is
        // not blocked by parent and child rows existing at the same time. The table list must
        // match the tracker's list.
        super.performClear(true, "accounts","contacts","messages","messageFolders","messageContacts","short_messages","short_pending_messages");
    }

    // Maps each DAO interface to the type converters its implementation needs, so Room can check
    // that every required converter has been supplied before a DAO is used.
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ContactsDao.class, ContactsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MessagesDao.class, MessagesDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PendingMessagesDao.class, PendingMessagesDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returns an empty set: none of the registered auto-migrations asks for a spec class.
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    // Lists the automatic migration steps Room may chain to bring an older file up to version 10.
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // The autoMigrationSpecs argument is not read, consistent with the empty spec set above.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        // Each step moves the schema up by one version; for example, a version 5 file passes
        // through 5→6, 6→7 and 7→8 in turn.
        _autoMigrations.add(new CorrlinksDatabase_AutoMigration_5_6_Impl());
        _autoMigrations.add(new CorrlinksDatabase_AutoMigration_6_7_Impl());
        _autoMigrations.add(new CorrlinksDatabase_AutoMigration_7_8_Impl());
        _autoMigrations.add(new CorrlinksDatabase_AutoMigration_9_10_Impl());
        return _autoMigrations;
    }

    // Double-checked lazy creation. The unlocked read returns quickly once the DAO exists, and the
    // second check inside the lock stops two threads from each building one.
    @Override
    public ContactsDao contactsDao() {
        if (_contactsDao != null) {
            return _contactsDao;
        } else {
            synchronized(this) {
                if(_contactsDao == null) {
                    // The DAO is given this database, so all of its queries go through the same
                    // connections, transactions and invalidation tracker.
                    _contactsDao = new ContactsDao_Impl(this);
                }
                return _contactsDao;
            }
        }
    }

    // Same lazy, locked creation as contactsDao(), guarding its own field.
    @Override
    public MessagesDao messagesDao() {
        if (_messagesDao != null) {
            return _messagesDao;
        } else {
            synchronized(this) {
                if(_messagesDao == null) {
                    _messagesDao = new MessagesDao_Impl(this);
                }
                return _messagesDao;
            }
        }
    }

    // Same lazy, locked creation, producing the DAO for pending messages.
    @Override
    public PendingMessagesDao pendingMessagesDao() {
        if (_pendingMessagesDao != null) {
            return _pendingMessagesDao;
        } else {
            synchronized(this) {
                if(_pendingMessagesDao == null) {
                    _pendingMessagesDao = new PendingMessagesDao_Impl(this);
                }
                return _pendingMessagesDao;
            }
        }
    }

    // Same lazy, locked creation for the account DAO. All four accessors lock on this object, so
    // the first calls to different DAOs can briefly wait on each other.
    @Override
    public AccountDao accountDao() {
        if (_accountDao != null) {
            return _accountDao;
        } else {
            synchronized(this) {
                if(_accountDao == null) {
                    _accountDao = new AccountDao_Impl(this);
                }
                return _accountDao;
            }
        }
    }
}
