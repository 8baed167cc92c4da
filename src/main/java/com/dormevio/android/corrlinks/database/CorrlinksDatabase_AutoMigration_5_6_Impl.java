/*
 * Moves the schema from version 5 to 6 with a fixed sequence of SQL statements on the given
 * connection. It adds an unread counter column to accounts and creates the short_messages and
 * short_pending_messages tables with their indexes. It then rebuilds contacts, messages and
 * messageFolders by creating a _new_ table, copying the rows, dropping the old table and renaming
 * the copy. Foreign key checks on the three rebuilt tables run last, once every table has its
 * final name.
 */
package com.dormevio.android.corrlinks.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Declared for the step from version 5 to 6; migrate runs on a database that is still at version
 * 5.
 */
final class CorrlinksDatabase_AutoMigration_5_6_Impl extends Migration {
  public CorrlinksDatabase_AutoMigration_5_6_Impl() {
    super(5, 6);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    // ADD COLUMN is enough here because the new column is nullable with a NULL default, so
    // existing account rows need no rewrite.
    SQLite.execSQL(connection, "ALTER TABLE `accounts` ADD COLUMN `shortMessageUnreadCount` INTEGER DEFAULT NULL");
    // The foreign key to contacts(_id) with cascading delete is resolved by table name, so it
    // applies to the rebuilt contacts table once the rename below is done.
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `short_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageFolderId` INTEGER NOT NULL DEFAULT 0, `messageIdentifier` TEXT, `clientMessageIdentifier` TEXT, `requiresAction` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `isUnread` INTEGER NOT NULL DEFAULT 0, `inReplyToMessageIdentifier` TEXT, `requiresNotification` INTEGER, `body` TEXT NOT NULL, `contactId` INTEGER, `sentDate` INTEGER NOT NULL, `incoming` INTEGER NOT NULL DEFAULT 0, `updateDate` INTEGER NOT NULL, FOREIGN KEY(`contactId`) REFERENCES `contacts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_contactId` ON `short_messages` (`contactId`)");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_sentDate` ON `short_messages` (`sentDate`)");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_updateDate` ON `short_messages` (`updateDate`)");
    // contact_id has no foreign key here, so pending messages are not removed together with their
    // contact.
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `short_pending_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT NOT NULL, `contact_id` INTEGER NOT NULL, `sentDate` INTEGER NOT NULL)");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_pending_messages_contact_id` ON `short_pending_messages` (`contact_id`)");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_pending_messages_sentDate` ON `short_pending_messages` (`sentDate`)");
    // SQLite cannot add foreign keys or change NOT NULL and DEFAULT on an existing table, so
    // contacts is rebuilt as new table, copy, drop and rename.
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `_new_contacts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL DEFAULT 0, `contactType` TEXT NOT NULL, `groupId` INTEGER, `inmateId` INTEGER, `agencyName` TEXT NOT NULL, `inmateNumber` TEXT, `name` TEXT NOT NULL, `costPerMessage` TEXT NOT NULL DEFAULT '0', `recipientCount` INTEGER, `maxBodyLength` INTEGER, `maxBodyLines` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `costPerShortMessage` TEXT NOT NULL DEFAULT '0', `maxShortBodyLength` INTEGER, FOREIGN KEY(`accountId`) REFERENCES `accounts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // The two new columns are left out of the copy, so each existing contact gets
    // costPerShortMessage '0' and a NULL maxShortBodyLength, which keeps it out of
    // allContactsWithLastMessage until it is saved with a positive cost. A NULL contactType,
    // agencyName or name in an old row makes this INSERT fail on NOT NULL.
    SQLite.execSQL(connection, "INSERT INTO `_new_contacts` (`_id`,`accountId`,`contactType`,`groupId`,`inmateId`,`agencyName`,`inmateNumber`,`name`,`costPerMessage`,`recipientCount`,`maxBodyLength`,`maxBodyLines`,`isActive`) SELECT `_id`,`accountId`,`contactType`,`groupId`,`inmateId`,`agencyName`,`inmateNumber`,`name`,`costPerMessage`,`recipientCount`,`maxBodyLength`,`maxBodyLines`,`isActive` FROM `contacts`");
    // Dropping the old table also drops its indexes, which is why the unique index is created
    // again after the rename.
    SQLite.execSQL(connection, "DROP TABLE `contacts`");
    SQLite.execSQL(connection, "ALTER TABLE `_new_contacts` RENAME TO `contacts`");
    SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_contacts_accountId_inmateId_groupId` ON `contacts` (`accountId`, `inmateId`, `groupId`)");
    // Same rebuild pattern for messages, which now gets a cascading foreign key to messageFolders.
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `_new_messages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageFolderId` INTEGER NOT NULL DEFAULT 0, `messageIdentifier` TEXT, `fromText` TEXT, `subject` TEXT NOT NULL, `body` TEXT NOT NULL, `sentDate` INTEGER, `clientMessageIdentifier` TEXT, `requiresAction` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `isUnread` INTEGER NOT NULL DEFAULT 0, `inReplyToMessageIdentifier` TEXT, `requiresNotification` INTEGER, FOREIGN KEY(`messageFolderId`) REFERENCES `messageFolders`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    SQLite.execSQL(connection, "INSERT INTO `_new_messages` (`_id`,`messageFolderId`,`messageIdentifier`,`fromText`,`subject`,`body`,`sentDate`,`clientMessageIdentifier`,`requiresAction`,`isActive`,`isUnread`,`inReplyToMessageIdentifier`,`requiresNotification`) SELECT `_id`,`messageFolderId`,`messageIdentifier`,`fromText`,`subject`,`body`,`sentDate`,`clientMessageIdentifier`,`requiresAction`,`isActive`,`isUnread`,`inReplyToMessageIdentifier`,`requiresNotification` FROM `messages`");
    SQLite.execSQL(connection, "DROP TABLE `messages`");
    SQLite.execSQL(connection, "ALTER TABLE `_new_messages` RENAME TO `messages`");
    SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_messageFolderId_messageIdentifier` ON `messages` (`messageFolderId`, `messageIdentifier`)");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_messages_messageIdentifier` ON `messages` (`messageIdentifier`)");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_messages_requiresNotification` ON `messages` (`requiresNotification`)");
    // messageFolders is rebuilt last with a cascading foreign key to accounts, so it is already in
    // place when the checks below run.
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `_new_messageFolders` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accountId` INTEGER NOT NULL DEFAULT 0, `folderId` INTEGER NOT NULL, `unreadCount` INTEGER, FOREIGN KEY(`accountId`) REFERENCES `accounts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    SQLite.execSQL(connection, "INSERT INTO `_new_messageFolders` (`_id`,`accountId`,`folderId`,`unreadCount`) SELECT `_id`,`accountId`,`folderId`,`unreadCount` FROM `messageFolders`");
    SQLite.execSQL(connection, "DROP TABLE `messageFolders`");
    SQLite.execSQL(connection, "ALTER TABLE `_new_messageFolders` RENAME TO `messageFolders`");
    SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_messageFolders_accountId_folderId` ON `messageFolders` (`accountId`, `folderId`)");
    // Runs after all rebuilds so references among the new tables resolve against their final
    // names; a violating row makes the migration throw rather than finish with orphaned rows.
    DBUtil.foreignKeyCheck(connection, "contacts");
    DBUtil.foreignKeyCheck(connection, "messages");
    DBUtil.foreignKeyCheck(connection, "messageFolders");
  }
}
