/*
 * Moves the schema from version 6 to 7. It adds a nullable reply-link column to
 * short_pending_messages, then rebuilds short_messages: it copies the rows into a fresh table with
 * the declared schema, swaps the names, restores the indexes and checks foreign keys. The steps
 * must run in this order on one connection.
 */
package com.dormevio.android.corrlinks.database;

import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class CorrlinksDatabase_AutoMigration_6_7_Impl extends Migration {
    public CorrlinksDatabase_AutoMigration_6_7_Impl() {
        super(6, 7);
    }

    @Override // androidx.room.migration.Migration
    public void migrate(SQLiteConnection connection) {
        // Existing pending rows read NULL in the new column, because ADD COLUMN fills old rows
        // with the default.
        SQLite.execSQL(connection, "ALTER TABLE `short_pending_messages` ADD COLUMN `inReplyToMessageIdentifier` TEXT DEFAULT NULL");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `_new_short_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageFolderId` INTEGER NOT NULL DEFAULT 0, `messageIdentifier` TEXT, `clientMessageIdentifier` TEXT, `requiresAction` INTEGER, `isActive` INTEGER NOT NULL DEFAULT 0, `isUnread` INTEGER NOT NULL DEFAULT 0, `inReplyToMessageIdentifier` TEXT, `requiresNotification` INTEGER, `body` TEXT NOT NULL, `contactId` INTEGER, `sentDate` INTEGER NOT NULL, `incoming` INTEGER NOT NULL DEFAULT 0, `updateDate` INTEGER NOT NULL, FOREIGN KEY(`contactId`) REFERENCES `contacts`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The SELECT names all fourteen columns of the new table, so the old short_messages must
        // already have each of them, inReplyToMessageIdentifier included. Values are copied as
        // they are, so the column defaults only affect rows inserted later, and a NULL in a NOT
        // NULL column such as body fails the insert.
        SQLite.execSQL(connection, "INSERT INTO `_new_short_messages` (`id`,`messageFolderId`,`messageIdentifier`,`clientMessageIdentifier`,`requiresAction`,`isActive`,`isUnread`,`inReplyToMessageIdentifier`,`requiresNotification`,`body`,`contactId`,`sentDate`,`incoming`,`updateDate`) SELECT `id`,`messageFolderId`,`messageIdentifier`,`clientMessageIdentifier`,`requiresAction`,`isActive`,`isUnread`,`inReplyToMessageIdentifier`,`requiresNotification`,`body`,`contactId`,`sentDate`,`incoming`,`updateDate` FROM `short_messages`");
        // Dropping only after the copy keeps the data. The rename must come after the drop because
        // the name stays taken until then.
        SQLite.execSQL(connection, "DROP TABLE `short_messages`");
        SQLite.execSQL(connection, "ALTER TABLE `_new_short_messages` RENAME TO `short_messages`");
        // The indexes are created after the rename because dropping the old table also removed its
        // indexes.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_short_messages_messageIdentifier` ON `short_messages` (`messageIdentifier`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_short_messages_messageIdentifier` ON `short_messages` (`messageIdentifier`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `ix_short_messages_requiresNotification` ON `short_messages` (`requiresNotification`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_contactId` ON `short_messages` (`contactId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_sentDate` ON `short_messages` (`sentDate`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_short_messages_updateDate` ON `short_messages` (`updateDate`)");
        // Fails the migration if any copied row points at a contact id that has no row in
        // contacts.
        DBUtil.foreignKeyCheck(connection, "short_messages");
    }
}
