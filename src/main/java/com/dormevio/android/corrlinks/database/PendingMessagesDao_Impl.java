/*
 * Reads and writes queued short messages in short_pending_messages. Each public method passes a
 * static helper to DBUtil or FlowUtil, which supplies a connection. The helper prepares the SQL,
 * binds its arguments, steps the statement and closes it in a finally block. Dates pass through
 * DateConverter both when binding and when rebuilding entities. Writes run inside a transaction,
 * the account lookup runs read-only outside one, and the contact lookup is a Flow that reruns when
 * short_pending_messages changes.
 */
package com.dormevio.android.corrlinks.database;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.joda.time.DateTime;

public final class PendingMessagesDao_Impl implements PendingMessagesDao {
    /**
     * Shared by every method; each call obtains its connection through this database.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every save.
     */
    private final EntityInsertAdapter<ShortPendingMessagesEntity> __insertAdapterOfShortPendingMessagesEntity;

    public PendingMessagesDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfShortPendingMessagesEntity = new EntityInsertAdapter<ShortPendingMessagesEntity>() {
            @Override // androidx.room.EntityInsertAdapter
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so a new entity with id 0 leaves the key to
                // the database, while a nonzero id names a row. OR REPLACE then overwrites any row
                // that clashes on a unique key instead of failing.
                return "INSERT OR REPLACE INTO `short_pending_messages` (`id`,`text`,`contact_id`,`sentDate`,`inReplyToMessageIdentifier`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertAdapter
            protected void bind(SQLiteStatement statement, ShortPendingMessagesEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getText());
                }
                statement.bindLong(3, entity.getContactId());
                // The sent time is stored as the converter's Long, and a null result is stored as
                // NULL.
                Long _tmp = DateConverter.INSTANCE.toTimestamp(entity.getSentOn());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp.longValue());
                }
                if (entity.getInReplyToMessageIdentifier() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getInReplyToMessageIdentifier());
                }
            }
        };
    }

    @Override // com.dormevio.android.corrlinks.database.PendingMessagesDao
    public Object savePendingMessage(final ShortPendingMessagesEntity pendingMessages, Continuation<? super Unit> $completion) {
        return DBUtil.performSuspending(this.__db, false, true,
                connection -> insertPendingMessage(this, pendingMessages, connection), $completion);
    }

    /**
     * Returns Unit because the suspending wrapper expects a value from its block.
     */
    static Unit insertPendingMessage(PendingMessagesDao_Impl dao, ShortPendingMessagesEntity pendingMessage, SQLiteConnection it) {
        dao.__insertAdapterOfShortPendingMessagesEntity.insert(it, pendingMessage);
        return Unit.INSTANCE;
    }

    @Override // com.dormevio.android.corrlinks.database.PendingMessagesDao
    public List<ShortPendingMessagesEntity> getPendingMessagesByAccountId(final long accountId) {
        // Runs read-only and outside a transaction, blocking the calling thread until the list is
        // built.
        return DBUtil.performBlocking(this.__db, true, false,
                connection -> queryPendingMessagesByAccountId(accountId, connection));
    }

    static List<ShortPendingMessagesEntity> queryPendingMessagesByAccountId(long accountId, SQLiteConnection it) {
        // The join keeps only pending messages whose contact belongs to the account. The contact
        // columns that select * also returns are ignored. Rows with a NULL sentDate come first,
        // since SQLite sorts NULL lowest.
        String _sql = "\n            select *\n            from short_pending_messages\n            join contacts On\n            contacts._id = short_pending_messages.contact_id\n            where  contacts.accountId = ?\n            order by short_pending_messages.sentDate asc\n        ";
        SQLiteStatement _stmt = it.prepare(_sql);
        try {
            _stmt.bindLong(1, accountId);
            // Column positions are resolved by name once, before the loop, and a missing column
            // throws rather than reading the wrong slot.
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
            int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contact_id");
            int _columnIndexOfSentOn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentDate");
            int _columnIndexOfInReplyToMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inReplyToMessageIdentifier");
            List<ShortPendingMessagesEntity> _result = new ArrayList<>();
            while (_stmt.step()) {
                // Stored integers are narrowed to int to match the entity constructor.
                int id = (int) _stmt.getLong(_columnIndexOfId);
                String text = _stmt.isNull(_columnIndexOfText) ? null : _stmt.getText(_columnIndexOfText);
                int contactId = (int) _stmt.getLong(_columnIndexOfContactId);
                // A NULL sentDate is passed to DateConverter as null rather than 0.
                Long _tmp = _stmt.isNull(_columnIndexOfSentOn) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfSentOn));
                DateTime sentOn = DateConverter.INSTANCE.toDate(_tmp);
                String inReplyToMessageIdentifier = _stmt.isNull(_columnIndexOfInReplyToMessageIdentifier) ? null : _stmt.getText(_columnIndexOfInReplyToMessageIdentifier);
                _result.add(new ShortPendingMessagesEntity(id, text, contactId, sentOn, inReplyToMessageIdentifier));
            }
            // An account with no pending messages yields an empty list, not null.
            return _result;
        } finally {
            // Closing in finally releases the statement even when a column lookup or a step
            // throws.
            _stmt.close();
        }
    }

    @Override // com.dormevio.android.corrlinks.database.PendingMessagesDao
    public Flow<List<ShortPendingMessagesEntity>> getPendingMessagesByContactId(final int contactId) {
        // The Flow watches only short_pending_messages, so it emits again after writes to that
        // table but not after changes to contacts.
        return FlowUtil.createFlow(this.__db, false, new String[]{"short_pending_messages"},
                connection -> queryPendingMessagesByContactId(contactId, connection));
    }

    static List<ShortPendingMessagesEntity> queryPendingMessagesByContactId(int queryContactId, SQLiteConnection it) {
        // Uses the same row mapping as the account query but without a join, so only
        // pending-message columns come back.
        String _sql = "\n            select *\n            from short_pending_messages\n            where contact_id = ?\n            order by short_pending_messages.sentDate asc\n        ";
        SQLiteStatement _stmt = it.prepare(_sql);
        try {
            _stmt.bindLong(1, queryContactId);
            int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
            int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contact_id");
            int _columnIndexOfSentOn = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentDate");
            int _columnIndexOfInReplyToMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inReplyToMessageIdentifier");
            List<ShortPendingMessagesEntity> _result = new ArrayList<>();
            while (_stmt.step()) {
                int id = (int) _stmt.getLong(_columnIndexOfId);
                String text = _stmt.isNull(_columnIndexOfText) ? null : _stmt.getText(_columnIndexOfText);
                int contactId = (int) _stmt.getLong(_columnIndexOfContactId);
                Long _tmp = _stmt.isNull(_columnIndexOfSentOn) ? null : Long.valueOf(_stmt.getLong(_columnIndexOfSentOn));
                DateTime sentOn = DateConverter.INSTANCE.toDate(_tmp);
                String inReplyToMessageIdentifier = _stmt.isNull(_columnIndexOfInReplyToMessageIdentifier) ? null : _stmt.getText(_columnIndexOfInReplyToMessageIdentifier);
                _result.add(new ShortPendingMessagesEntity(id, text, contactId, sentOn, inReplyToMessageIdentifier));
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override // com.dormevio.android.corrlinks.database.PendingMessagesDao
    public int deletePendingMessageByDate(final DateTime sentDate) {
        // Returns the number of deleted rows, unboxed from the Integer that the block produces.
        return ((Number) DBUtil.performBlocking(this.__db, false, true,
                connection -> Integer.valueOf(deleteBySentDate(sentDate, connection)))).intValue();
    }

    static int deleteBySentDate(DateTime sentDate, SQLiteConnection it) {
        String _sql = "\n            delete \n            from short_pending_messages\n            where sentDate = ?\n        ";
        SQLiteStatement _stmt = it.prepare(_sql);
        try {
            // A null date binds NULL, and sentDate = NULL is never true in SQL, so nothing is
            // deleted and the count is 0.
            Long _tmp = DateConverter.INSTANCE.toTimestamp(sentDate);
            if (_tmp == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, _tmp.longValue());
            }
            // One step runs the DELETE, and getTotalChangedRows then reads how many rows that
            // statement removed.
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(it);
        } finally {
            _stmt.close();
        }
    }

    @Override // com.dormevio.android.corrlinks.database.PendingMessagesDao
    public int deleteOlderThan(final DateTime olderThan) {
        // Runs as a write inside a transaction and reports how many rows were removed.
        return ((Number) DBUtil.performBlocking(this.__db, false, true,
                connection -> Integer.valueOf(deleteBeforeDate(olderThan, connection)))).intValue();
    }

    static int deleteBeforeDate(DateTime olderThan, SQLiteConnection it) {
        // Strict less-than keeps rows stamped exactly at the cutoff. For a cutoff that converts to
        // 1000, a row at 1000 stays and a row at 999 is deleted. Rows with a NULL sentDate are
        // never deleted, and a null cutoff deletes nothing.
        String _sql = "\n            delete \n            from short_pending_messages \n            where sentDate < ?\n        ";
        SQLiteStatement _stmt = it.prepare(_sql);
        try {
            Long _tmp = DateConverter.INSTANCE.toTimestamp(olderThan);
            if (_tmp == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, _tmp.longValue());
            }
            _stmt.step();
            return SQLiteConnectionUtil.getTotalChangedRows(it);
        } finally {
            _stmt.close();
        }
    }

    @Override // com.dormevio.android.corrlinks.database.PendingMessagesDao
    public void updateInReplyByContactIdAndSentDate(final int contactId, final DateTime sentDate, final String inReplyToMessageIdentifier) {
        // Runs as a write inside a transaction. The block's result is discarded, so callers are
        // not told how many rows changed.
        DBUtil.performBlocking(this.__db, false, true,
                connection -> updateInReply(inReplyToMessageIdentifier, contactId, sentDate, connection));
    }

    static Unit updateInReply(String inReplyToMessageIdentifier, int contactId, DateTime sentDate, SQLiteConnection it) {
        // Both conditions must hold: every row sharing that contact and sent time is updated, and
        // a null sentDate matches no row.
        String _sql = "\n            update short_pending_messages\n            set inReplyToMessageIdentifier =?\n            where contact_id = ? and sentDate = ?\n        ";
        SQLiteStatement _stmt = it.prepare(_sql);
        try {
            // Parameter 1 is the new value, so passing null clears the reply link.
            if (inReplyToMessageIdentifier == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, inReplyToMessageIdentifier);
            }
            _stmt.bindLong(2, contactId);
            Long _tmp = DateConverter.INSTANCE.toTimestamp(sentDate);
            if (_tmp == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindLong(3, _tmp.longValue());
            }
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

    /**
     * No provided converters are needed, since DateConverter is reached directly through its
     * INSTANCE.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
