/*
 * Defines the Room database over seven entity tables and hands out one shared instance through
 * getDatabase. getDatabase also records the context from which the 4→5 migration reads its SQL
 * asset. Hand-written migrations cover 1→2 through 4→5 and 8→9, and Room-generated auto migrations
 * cover 5→8 and 9→10, so every version from 1 reaches DATABASE_VERSION. Room opens the file
 * lazily, after getDatabase has set the context, so migrations can read it.
 */
package com.dormevio.android.corrlinks.database

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

const val DATABASE_VERSION = 10
const val DATABASE_NAME = "corrlinks.db"

/**
 * Room generates the 5→6, 6→7, 7→8 and 9→10 steps from the entity classes; the remaining steps
 * come from the Migration objects added in getDatabase.
 */
@Database(
    entities = [
        AccountEntity::class,
        ContactEntity::class,
        MessageEntity::class,
        MessageFoldersEntity::class,
        MessageContactEntity::class,
        ShortMessageEntity::class,
        ShortPendingMessagesEntity::class,
    ],
    version = DATABASE_VERSION,
    autoMigrations = [
        AutoMigration(from = 5, to = 6),
        AutoMigration(from = 6, to = 7),
        AutoMigration(from = 7, to = 8),
        AutoMigration(from = 9, to = 10),
    ],
    exportSchema = false,
)
@TypeConverters(DateConverter::class, DecimalConverter::class)
abstract class CorrlinksDatabase : RoomDatabase() {
    abstract fun messagesDao(): MessagesDao
    abstract fun accountDao(): AccountDao
    abstract fun pendingMessagesDao(): PendingMessagesDao
    abstract fun contactsDao(): ContactsDao

    companion object {
        @Volatile
        private var INSTANCE: CorrlinksDatabase? = null

        /**
         * This is overwritten on every getDatabase call and read by MIGRATION_4_5; reading a
         * lateinit before its first assignment throws.
         */
        private lateinit var context: Context

        /**
         * The index name matches the one MessageEntity declares, so the migrated schema agrees
         * with what Room expects.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE messages ADD COLUMN inReplyToMessageIdentifier text")
                db.execSQL("CREATE INDEX ix_messages_messageIdentifier ON messages (messageIdentifier)")
            }
        }

        /**
         * As in 1→2, the index name matches the one declared on MessageEntity.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE messages ADD COLUMN requiresNotification boolean")
                db.execSQL("CREATE INDEX ix_messages_requiresNotification ON messages (requiresNotification)")
            }
        }

        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE accounts ADD COLUMN canRenewPremier boolean")
            }
        }

        /**
         * Its statements come from the 4_to_5.sql asset and run in one transaction via
         * readSqlFileFromAssets.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                readSqlFileFromAssets(db, context, "4_to_5.sql")
            }
        }

        /**
         * After adding the two token columns, this deletes every row of all seven tables, so
         * upgrading from version 8 leaves every table empty.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE accounts ADD COLUMN syncToken TEXT")
                database.execSQL("ALTER TABLE accounts ADD COLUMN authToken TEXT")

                database.execSQL("DELETE FROM accounts")
                database.execSQL("DELETE FROM contacts")
                database.execSQL("DELETE FROM messages")
                database.execSQL("DELETE FROM messageFolders")
                database.execSQL("DELETE FROM messageContacts")
                database.execSQL("DELETE FROM short_messages")
                database.execSQL("DELETE FROM short_pending_messages")
            }
        }

        fun getDatabase(@ApplicationContext context: Context): CorrlinksDatabase {
            this.context = context
            // Returns the cached instance when one is published; @Volatile makes that write
            // visible to all threads. It is checked again under the lock, so only one is built.
            return INSTANCE ?: synchronized(this) {
                // synchronized is inline, so this return leaves getDatabase directly with the
                // instance another thread built.
                INSTANCE?.let { return it }
                // allowMainThreadQueries lets the non-suspend DAO methods run on the main thread;
                // without it, Room throws on such calls.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    CorrlinksDatabase::class.java,
                    DATABASE_NAME
                )
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_8_9)
                    .allowMainThreadQueries()
                    .build()
                INSTANCE = instance
                instance
            }
        }

        // Runs each semicolon-separated statement of an asset SQL file inside one transaction.
        fun readSqlFileFromAssets(db: SupportSQLiteDatabase, context: Context, fileName: String) {
            val assetManager = context.assets
            try {
                val inputStream = assetManager.open(fileName)
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                // This splits on every semicolon: "A; B;" gives "A", " B" and "", and the empty
                // last piece is skipped below.
                val sqlStatements = bufferedReader.readText().split(";")

                db.beginTransaction()
                sqlStatements.forEach { sql ->
                    val trimmedSql = sql.trim()
                    if (trimmedSql.isNotEmpty()) {
                        db.execSQL(trimmedSql)
                    }
                }
                // Marking success before endTransaction commits the statements; without it,
                // endTransaction rolls them back.
                db.setTransactionSuccessful()
                db.endTransaction()
                bufferedReader.close()
            } catch (e: IOException) {
                // A failure to open or read the asset is only printed, and the migration returns
                // normally without running any of its statements.
                e.printStackTrace()
            }
        }
    }
}
