/*
 * Reads and writes rows of the short_messages table for the MessagesDao interface, mapping each
 * row to and from a ShortMessageEntity with fourteen columns. One insert adapter, built once in
 * the constructor, binds an entity to an INSERT OR REPLACE statement and serves both the
 * suspending and the blocking save. Each query prepares its SQL on a connection given by DBUtil or
 * FlowUtil, binds arguments by position from 1, steps through the result and closes the statement
 * in a finally block. Writes run as non-read-only work inside a transaction, blocking reads run
 * read-only outside one, and dates pass through DateConverter in both directions.
 */
package com.dormevio.android.corrlinks.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.joda.time.DateTime;

/**
 * Holds only the database handle and the shared insert adapter. No method keeps state between
 * calls, so each call prepares, binds and closes its own statement.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessagesDao_Impl implements MessagesDao {
  // Database that DBUtil and FlowUtil open connections on. The Flow query also relies on it to
  // learn when short_messages has changed so it can run again.
  private final RoomDatabase __db;

  // Built once and shared by save and saveFromSync, so both write exactly the same fourteen
  // columns in the same order.
  private final EntityInsertAdapter<ShortMessageEntity> __insertAdapterOfShortMessageEntity;

  // Needs the database before any query runs. The adapter built here only supplies the SQL text
  // and the bind order, and is used later by each insert call.
  public MessagesDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfShortMessageEntity = new EntityInsertAdapter<ShortMessageEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity without an id inserts NULL instead of 0,
        // while any other id is written as given. With OR REPLACE, a row that clashes on a key or
        // unique constraint is replaced rather than making the insert fail.
        return "INSERT OR REPLACE INTO `short_messages` (`id`,`messageFolderId`,`messageIdentifier`,`clientMessageIdentifier`,`requiresAction`,`isActive`,`isUnread`,`inReplyToMessageIdentifier`,`requiresNotification`,`body`,`contactId`,`sentDate`,`incoming`,`updateDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the placeholders in column order, 1 for id through 14 for updateDate, the same order
      // as the column list in createQuery. Nullable fields bind SQL NULL in place of a value, and
      // booleans bind 1 or 0.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ShortMessageEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMessageFolderId());
        if (entity.getMessageIdentifier() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMessageIdentifier());
        }
        if (entity.getClientMessageIdentifier() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getClientMessageIdentifier());
        }
        // requiresAction stays nullable, so NULL is kept apart from 0.
        // getRequiresActionShortMessagesByAccountId relies on this through its "is not null"
        // filter, which still matches a stored 0.
        if (entity.getRequiresAction() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getRequiresAction());
        }
        // isActive and isUnread are plain booleans, so these columns never receive NULL from this
        // adapter: true binds 1 and false binds 0.
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isUnread() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        if (entity.getInReplyToMessageIdentifier() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getInReplyToMessageIdentifier());
        }
        // Three states are kept: null binds NULL, true binds 1 and false binds 0. A stored NULL
        // therefore reads back as null rather than false.
        final Integer _tmp_2;
        if (entity.getRequiresNotification() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getRequiresNotification() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_2);
        }
        if (entity.getBody() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getBody());
        }
        if (entity.getContactId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContactId());
        }
        // DateConverter turns the DateTime into a Long, and a null result binds NULL. A NULL
        // sentDate sorts after dated rows in the "order by sentDate desc" queries and never
        // satisfies the comparison in purgeOlderMessages.
        final Long _tmp_3 = DateConverter.INSTANCE.toTimestamp(entity.getSentDate());
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_3);
        }
        // incoming is always 1 or 0. The unread count only considers rows where this column is 1.
        final int _tmp_4 = entity.getIncoming() ? 1 : 0;
        statement.bindLong(13, _tmp_4);
        // Converted the same way as sentDate. The update queries below overwrite this column with
        // their own timestamp argument.
        final Long _tmp_5 = DateConverter.INSTANCE.toTimestamp(entity.getUpdateDate());
        if (_tmp_5 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_5);
        }
      }
    };
  }

  // Suspending insert. performSuspending runs the adapter insert on a write connection inside a
  // transaction and resumes the caller with Unit. The Object return type lets the call either
  // finish at once or suspend, following Kotlin coroutine convention.
  @Override
  @Nullable
  public Object save(@NonNull final ShortMessageEntity messages,
      @NonNull final Continuation<? super Unit> $completion) {
    // Rejects a null entity before any database work, even though the parameter is marked
    // non-null, so a Java caller gets the exception here and not inside the transaction.
    if (messages == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfShortMessageEntity.insert(_connection, messages);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Same insert as save, but it blocks the calling thread until the transaction ends, so it can be
  // called outside a coroutine.
  @Override
  public void saveFromSync(@NonNull final ShortMessageEntity messages) {
    if (messages == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfShortMessageEntity.insert(_connection, messages);
      return null;
    });
  }

  // Returns a Flow that runs the query when collected and again whenever short_messages is
  // reported changed. Each run emits a fresh list of the contact's active messages, newest
  // sentDate first.
  @Override
  @NonNull
  public Flow<List<ShortMessageEntity>> getActiveMessagesByContactId(final int contactId) {
    // Only rows with isActive = 1 appear, so rows hidden by deleteMessagesByMessageIds drop out on
    // the next emission.
    final String _sql = "\n            select *\n            from short_messages\n            where isActive = 1\n            and contactId = ?\n            order by short_messages.sentDate desc\n        ";
    // The table array names the tables whose changes re-run the query. The false argument means
    // the block runs without a transaction.
    return FlowUtil.createFlow(__db, false, new String[] {"short_messages"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contactId);
        // Column positions are looked up by name once per run rather than once per row. A missing
        // column throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMessageFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageFolderId");
        final int _columnIndexOfMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageIdentifier");
        final int _columnIndexOfClientMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientMessageIdentifier");
        final int _columnIndexOfRequiresAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresAction");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfIsUnread = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isUnread");
        final int _columnIndexOfInReplyToMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inReplyToMessageIdentifier");
        final int _columnIndexOfRequiresNotification = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresNotification");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactId");
        final int _columnIndexOfSentDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentDate");
        final int _columnIndexOfIncoming = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "incoming");
        final int _columnIndexOfUpdateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateDate");
        // Empty when the contact has no active rows; in that case the Flow emits an empty list,
        // not null.
        final List<ShortMessageEntity> _result = new ArrayList<ShortMessageEntity>();
        while (_stmt.step()) {
          final ShortMessageEntity _item;
          final int _tmpId;
          // The (int) cast keeps the low 32 bits of the stored long, so values within int range
          // come through unchanged.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpMessageFolderId;
          _tmpMessageFolderId = (int) (_stmt.getLong(_columnIndexOfMessageFolderId));
          final String _tmpMessageIdentifier;
          // Tested first so that a NULL column becomes Java null rather than a text value. Every
          // nullable column below follows the same test-then-read pattern.
          if (_stmt.isNull(_columnIndexOfMessageIdentifier)) {
            _tmpMessageIdentifier = null;
          } else {
            _tmpMessageIdentifier = _stmt.getText(_columnIndexOfMessageIdentifier);
          }
          final String _tmpClientMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfClientMessageIdentifier)) {
            _tmpClientMessageIdentifier = null;
          } else {
            _tmpClientMessageIdentifier = _stmt.getText(_columnIndexOfClientMessageIdentifier);
          }
          final Integer _tmpRequiresAction;
          if (_stmt.isNull(_columnIndexOfRequiresAction)) {
            _tmpRequiresAction = null;
          } else {
            _tmpRequiresAction = (int) (_stmt.getLong(_columnIndexOfRequiresAction));
          }
          final boolean _tmpIsActive;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsActive));
          // Any nonzero stored value counts as true: 1 or 2 both give true, and only 0 gives
          // false.
          _tmpIsActive = _tmp != 0;
          final boolean _tmpIsUnread;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsUnread));
          _tmpIsUnread = _tmp_1 != 0;
          final String _tmpInReplyToMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfInReplyToMessageIdentifier)) {
            _tmpInReplyToMessageIdentifier = null;
          } else {
            _tmpInReplyToMessageIdentifier = _stmt.getText(_columnIndexOfInReplyToMessageIdentifier);
          }
          final Boolean _tmpRequiresNotification;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfRequiresNotification)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRequiresNotification));
          }
          // Keeps three states: NULL gives null, 0 gives false, and any other number, such as 1,
          // gives true.
          _tmpRequiresNotification = _tmp_2 == null ? null : _tmp_2 != 0;
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpContactId;
          if (_stmt.isNull(_columnIndexOfContactId)) {
            _tmpContactId = null;
          } else {
            _tmpContactId = (int) (_stmt.getLong(_columnIndexOfContactId));
          }
          final Long _tmp_3;
          if (_stmt.isNull(_columnIndexOfSentDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSentDate);
          }
          // The Long, or null for a NULL column, goes to DateConverter.toDate to rebuild the
          // DateTime. updateDate at the next column is handled the same way.
          final DateTime _tmpSentDate = DateConverter.INSTANCE.toDate(_tmp_3);
          final boolean _tmpIncoming;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIncoming));
          _tmpIncoming = _tmp_4 != 0;
          final Long _tmp_5;
          if (_stmt.isNull(_columnIndexOfUpdateDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfUpdateDate);
          }
          final DateTime _tmpUpdateDate = DateConverter.INSTANCE.toDate(_tmp_5);
          // Arguments follow the constructor's order, which is also the column order the insert
          // adapter binds. A change to one must be matched in the other.
          _item = new ShortMessageEntity(_tmpId,_tmpMessageFolderId,_tmpMessageIdentifier,_tmpClientMessageIdentifier,_tmpRequiresAction,_tmpIsActive,_tmpIsUnread,_tmpInReplyToMessageIdentifier,_tmpRequiresNotification,_tmpBody,_tmpContactId,_tmpSentDate,_tmpIncoming,_tmpUpdateDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup, a row read
        // or a conversion throws.
        _stmt.close();
      }
    });
  }

  // Counts messages that are active, unread and incoming and whose contact is active and belongs
  // to the given account. The inner joins leave out messages whose contactId matches no contact,
  // and contacts whose accountId matches no account.
  @Override
  public int getUnreadShortMessagesCount(final int accountId) {
    final String _sql = "\n            select \n            CASE WHEN count(*) is NULL THEN 0 ELSE count(*) END\n            from short_messages\n            join contacts On\n            contacts._id = short_messages.contactId\n            join accounts On\n            accounts._id = contacts.accountId\n            where short_messages.isActive = 1\n            and short_messages.isUnread = 1 \n            and short_messages.incoming = 1 \n            and contacts.isActive = 1 \n            and accounts._id = ?\n        ";
    // Read-only and outside a transaction. The calling thread blocks until the count comes back.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        final int _result;
        // An aggregate query without GROUP BY yields one row, so the first step normally succeeds.
        // The else branch returns 0 if no row comes back.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Finds one message by its identifier within a folder, blocking the caller. Returns null when no
  // row matches.
  @Override
  @Nullable
  public ShortMessageEntity getShortMessage(final long messageFolderId,
      @Nullable final String messageIdentifier) {
    // If several rows match, only the first one the statement yields is returned; the query sets
    // no order among them.
    final String _sql = "\n             select *\n            from short_messages\n            where messageIdentifier = ?\n            and  messageFolderId = ?\n        ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null identifier binds NULL. Because "= NULL" is never true in SQL, the lookup then
        // finds no row and the method returns null.
        if (messageIdentifier == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, messageIdentifier);
        }
        // Placeholder 1 is messageIdentifier and placeholder 2 is messageFolderId, matching their
        // order in the SQL.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageFolderId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMessageFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageFolderId");
        final int _columnIndexOfMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageIdentifier");
        final int _columnIndexOfClientMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientMessageIdentifier");
        final int _columnIndexOfRequiresAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresAction");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfIsUnread = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isUnread");
        final int _columnIndexOfInReplyToMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inReplyToMessageIdentifier");
        final int _columnIndexOfRequiresNotification = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresNotification");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactId");
        final int _columnIndexOfSentDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentDate");
        final int _columnIndexOfIncoming = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "incoming");
        final int _columnIndexOfUpdateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateDate");
        final ShortMessageEntity _result;
        // step() is called at most once. A false result means the method returns null.
        if (_stmt.step()) {
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpMessageFolderId;
          _tmpMessageFolderId = (int) (_stmt.getLong(_columnIndexOfMessageFolderId));
          final String _tmpMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfMessageIdentifier)) {
            _tmpMessageIdentifier = null;
          } else {
            _tmpMessageIdentifier = _stmt.getText(_columnIndexOfMessageIdentifier);
          }
          final String _tmpClientMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfClientMessageIdentifier)) {
            _tmpClientMessageIdentifier = null;
          } else {
            _tmpClientMessageIdentifier = _stmt.getText(_columnIndexOfClientMessageIdentifier);
          }
          final Integer _tmpRequiresAction;
          if (_stmt.isNull(_columnIndexOfRequiresAction)) {
            _tmpRequiresAction = null;
          } else {
            _tmpRequiresAction = (int) (_stmt.getLong(_columnIndexOfRequiresAction));
          }
          final boolean _tmpIsActive;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp != 0;
          final boolean _tmpIsUnread;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsUnread));
          _tmpIsUnread = _tmp_1 != 0;
          final String _tmpInReplyToMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfInReplyToMessageIdentifier)) {
            _tmpInReplyToMessageIdentifier = null;
          } else {
            _tmpInReplyToMessageIdentifier = _stmt.getText(_columnIndexOfInReplyToMessageIdentifier);
          }
          final Boolean _tmpRequiresNotification;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfRequiresNotification)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRequiresNotification));
          }
          _tmpRequiresNotification = _tmp_2 == null ? null : _tmp_2 != 0;
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpContactId;
          if (_stmt.isNull(_columnIndexOfContactId)) {
            _tmpContactId = null;
          } else {
            _tmpContactId = (int) (_stmt.getLong(_columnIndexOfContactId));
          }
          final Long _tmp_3;
          if (_stmt.isNull(_columnIndexOfSentDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSentDate);
          }
          final DateTime _tmpSentDate = DateConverter.INSTANCE.toDate(_tmp_3);
          final boolean _tmpIncoming;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIncoming));
          _tmpIncoming = _tmp_4 != 0;
          final Long _tmp_5;
          if (_stmt.isNull(_columnIndexOfUpdateDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfUpdateDate);
          }
          final DateTime _tmpUpdateDate = DateConverter.INSTANCE.toDate(_tmp_5);
          _result = new ShortMessageEntity(_tmpId,_tmpMessageFolderId,_tmpMessageIdentifier,_tmpClientMessageIdentifier,_tmpRequiresAction,_tmpIsActive,_tmpIsUnread,_tmpInReplyToMessageIdentifier,_tmpRequiresNotification,_tmpBody,_tmpContactId,_tmpSentDate,_tmpIncoming,_tmpUpdateDate);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Lists the account's messages whose requiresAction holds any value, including 0, newest
  // sentDate first. The account is reached through the contact's accountId.
  @Override
  @NonNull
  public List<ShortMessageEntity> getRequiresActionShortMessagesByAccountId(
      final long accountId) {
    // The inner join leaves out messages whose contactId is NULL or matches no contact. Unlike the
    // unread count, this query does not filter on isActive for either table.
    final String _sql = "\n            select *\n            from short_messages\n            join contacts On\n            contacts._id = short_messages.contactId\n            where short_messages.requiresAction is not null\n            and contacts.accountId = ?\n            order by short_messages.sentDate desc\n        ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMessageFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageFolderId");
        final int _columnIndexOfMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageIdentifier");
        final int _columnIndexOfClientMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientMessageIdentifier");
        final int _columnIndexOfRequiresAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresAction");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfIsUnread = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isUnread");
        final int _columnIndexOfInReplyToMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inReplyToMessageIdentifier");
        final int _columnIndexOfRequiresNotification = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresNotification");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactId");
        final int _columnIndexOfSentDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentDate");
        final int _columnIndexOfIncoming = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "incoming");
        final int _columnIndexOfUpdateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateDate");
        // Rows are added in query order, so the list keeps the newest-first sort. No match gives
        // an empty list, not null.
        final List<ShortMessageEntity> _result = new ArrayList<ShortMessageEntity>();
        while (_stmt.step()) {
          final ShortMessageEntity _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpMessageFolderId;
          _tmpMessageFolderId = (int) (_stmt.getLong(_columnIndexOfMessageFolderId));
          final String _tmpMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfMessageIdentifier)) {
            _tmpMessageIdentifier = null;
          } else {
            _tmpMessageIdentifier = _stmt.getText(_columnIndexOfMessageIdentifier);
          }
          final String _tmpClientMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfClientMessageIdentifier)) {
            _tmpClientMessageIdentifier = null;
          } else {
            _tmpClientMessageIdentifier = _stmt.getText(_columnIndexOfClientMessageIdentifier);
          }
          final Integer _tmpRequiresAction;
          if (_stmt.isNull(_columnIndexOfRequiresAction)) {
            _tmpRequiresAction = null;
          } else {
            _tmpRequiresAction = (int) (_stmt.getLong(_columnIndexOfRequiresAction));
          }
          final boolean _tmpIsActive;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp != 0;
          final boolean _tmpIsUnread;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsUnread));
          _tmpIsUnread = _tmp_1 != 0;
          final String _tmpInReplyToMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfInReplyToMessageIdentifier)) {
            _tmpInReplyToMessageIdentifier = null;
          } else {
            _tmpInReplyToMessageIdentifier = _stmt.getText(_columnIndexOfInReplyToMessageIdentifier);
          }
          final Boolean _tmpRequiresNotification;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfRequiresNotification)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRequiresNotification));
          }
          _tmpRequiresNotification = _tmp_2 == null ? null : _tmp_2 != 0;
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpContactId;
          if (_stmt.isNull(_columnIndexOfContactId)) {
            _tmpContactId = null;
          } else {
            _tmpContactId = (int) (_stmt.getLong(_columnIndexOfContactId));
          }
          final Long _tmp_3;
          if (_stmt.isNull(_columnIndexOfSentDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSentDate);
          }
          final DateTime _tmpSentDate = DateConverter.INSTANCE.toDate(_tmp_3);
          final boolean _tmpIncoming;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIncoming));
          _tmpIncoming = _tmp_4 != 0;
          final Long _tmp_5;
          if (_stmt.isNull(_columnIndexOfUpdateDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfUpdateDate);
          }
          final DateTime _tmpUpdateDate = DateConverter.INSTANCE.toDate(_tmp_5);
          _item = new ShortMessageEntity(_tmpId,_tmpMessageFolderId,_tmpMessageIdentifier,_tmpClientMessageIdentifier,_tmpRequiresAction,_tmpIsActive,_tmpIsUnread,_tmpInReplyToMessageIdentifier,_tmpRequiresNotification,_tmpBody,_tmpContactId,_tmpSentDate,_tmpIncoming,_tmpUpdateDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same shape as the requires-action query, but filters on requiresNotification = 1, so rows
  // holding NULL or 0 are left out.
  @Override
  @NonNull
  public List<ShortMessageEntity> getMessagesRequiringNotification(final long accountId) {
    // Apart from the insert, updateRequiresNotificationById is the only method in this class that
    // writes requiresNotification, setting it to 1 or 0 for one id.
    final String _sql = "\n            select *\n            from short_messages\n            join contacts On\n            contacts._id = short_messages.contactId\n            where short_messages.requiresNotification = 1\n            and contacts.accountId = ?\n            order by short_messages.sentDate desc\n        ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfMessageFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageFolderId");
        final int _columnIndexOfMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "messageIdentifier");
        final int _columnIndexOfClientMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "clientMessageIdentifier");
        final int _columnIndexOfRequiresAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresAction");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfIsUnread = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isUnread");
        final int _columnIndexOfInReplyToMessageIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inReplyToMessageIdentifier");
        final int _columnIndexOfRequiresNotification = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requiresNotification");
        final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
        final int _columnIndexOfContactId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactId");
        final int _columnIndexOfSentDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sentDate");
        final int _columnIndexOfIncoming = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "incoming");
        final int _columnIndexOfUpdateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateDate");
        final List<ShortMessageEntity> _result = new ArrayList<ShortMessageEntity>();
        while (_stmt.step()) {
          final ShortMessageEntity _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpMessageFolderId;
          _tmpMessageFolderId = (int) (_stmt.getLong(_columnIndexOfMessageFolderId));
          final String _tmpMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfMessageIdentifier)) {
            _tmpMessageIdentifier = null;
          } else {
            _tmpMessageIdentifier = _stmt.getText(_columnIndexOfMessageIdentifier);
          }
          final String _tmpClientMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfClientMessageIdentifier)) {
            _tmpClientMessageIdentifier = null;
          } else {
            _tmpClientMessageIdentifier = _stmt.getText(_columnIndexOfClientMessageIdentifier);
          }
          final Integer _tmpRequiresAction;
          if (_stmt.isNull(_columnIndexOfRequiresAction)) {
            _tmpRequiresAction = null;
          } else {
            _tmpRequiresAction = (int) (_stmt.getLong(_columnIndexOfRequiresAction));
          }
          final boolean _tmpIsActive;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp != 0;
          final boolean _tmpIsUnread;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsUnread));
          _tmpIsUnread = _tmp_1 != 0;
          final String _tmpInReplyToMessageIdentifier;
          if (_stmt.isNull(_columnIndexOfInReplyToMessageIdentifier)) {
            _tmpInReplyToMessageIdentifier = null;
          } else {
            _tmpInReplyToMessageIdentifier = _stmt.getText(_columnIndexOfInReplyToMessageIdentifier);
          }
          final Boolean _tmpRequiresNotification;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfRequiresNotification)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfRequiresNotification));
          }
          _tmpRequiresNotification = _tmp_2 == null ? null : _tmp_2 != 0;
          final String _tmpBody;
          if (_stmt.isNull(_columnIndexOfBody)) {
            _tmpBody = null;
          } else {
            _tmpBody = _stmt.getText(_columnIndexOfBody);
          }
          final Integer _tmpContactId;
          if (_stmt.isNull(_columnIndexOfContactId)) {
            _tmpContactId = null;
          } else {
            _tmpContactId = (int) (_stmt.getLong(_columnIndexOfContactId));
          }
          final Long _tmp_3;
          if (_stmt.isNull(_columnIndexOfSentDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfSentDate);
          }
          final DateTime _tmpSentDate = DateConverter.INSTANCE.toDate(_tmp_3);
          final boolean _tmpIncoming;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIncoming));
          _tmpIncoming = _tmp_4 != 0;
          final Long _tmp_5;
          if (_stmt.isNull(_columnIndexOfUpdateDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfUpdateDate);
          }
          final DateTime _tmpUpdateDate = DateConverter.INSTANCE.toDate(_tmp_5);
          _item = new ShortMessageEntity(_tmpId,_tmpMessageFolderId,_tmpMessageIdentifier,_tmpClientMessageIdentifier,_tmpRequiresAction,_tmpIsActive,_tmpIsUnread,_tmpInReplyToMessageIdentifier,_tmpRequiresNotification,_tmpBody,_tmpContactId,_tmpSentDate,_tmpIncoming,_tmpUpdateDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the messageIdentifier of the contact's newest message by sentDate. It returns null
  // when the contact has no messages or when that newest row has no identifier. Inactive rows
  // count too, since the query does not filter on isActive.
  @Override
  @Nullable
  public String getInReplyToByContactId(final int contactId) {
    // Rows with a NULL sentDate sort after all dated rows under desc, so such a row is picked only
    // when none of the contact's rows has a date.
    final String _sql = "\n            select messageIdentifier\n            from short_messages\n            where contactId = ?\n            order by sentDate desc\n            limit 1\n        ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contactId);
        final String _result;
        if (_stmt.step()) {
          final String _tmp;
          // Column 0 is the only selected column, messageIdentifier.
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(0);
          }
          _result = _tmp;
        } else {
          // No row for the contact gives null, the same result as a stored NULL identifier, so a
          // caller cannot tell the two cases apart.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Hides messages instead of removing them. It sets isActive to 0, stamps requiresAction and
  // updateDate on every row whose id is in the list, then resumes with the number of rows changed.
  @Override
  @Nullable
  public Object deleteMessagesByMessageIds(@NonNull final List<Integer> messageIds,
      @NonNull final DateTime timeStamp, final int requiresAction,
      @NonNull final Continuation<? super Integer> $completion) {
    // The SQL is built on every call because the IN list needs one placeholder per id. For
    // example, three ids give "id in (?,?,?)".
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            update short_messages\n");
    _stringBuilder.append("            set isActive = 0,\n");
    _stringBuilder.append("            requiresAction =?,\n");
    _stringBuilder.append("            updateDate =?\n");
    _stringBuilder.append("            where id in (");
    // The size read here sets how many placeholders are written. The loop below binds exactly that
    // many ids, so the list must not change between the two steps.
    final int _inputSize = messageIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The two fixed placeholders come first, so ids start at index 3. With ids [7, 9],
        // requiresAction binds to 1, the timestamp to 2, 7 to 3 and 9 to 4.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, requiresAction);
        _argIndex = 2;
        // A timestamp that converts to null stores NULL in updateDate for every matched row.
        final Long _tmp = DateConverter.INSTANCE.toTimestamp(timeStamp);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        for (Integer _item : messageIds) {
          // A null element binds NULL, and "id in (NULL)" matches no row, so a null id changes
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // A single step runs the UPDATE, which returns no rows to iterate.
        _stmt.step();
        // The number of rows the UPDATE changed, read from the same connection right after the
        // step and before the statement closes.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes rows permanently, unlike deleteMessagesByMessageIds, and blocks until done. It returns
  // how many rows were deleted.
  @Override
  public int purgeOlderMessages(@NonNull final DateTime thresholdDate) {
    // Deletes only rows whose sentDate is strictly before the threshold. Rows equal to the
    // threshold stay, and so do rows with a NULL sentDate, because a comparison with NULL is never
    // true.
    final String _sql = "\n            delete from short_messages\n            where sentDate < ?\n        ";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // If DateConverter returns null, the bound NULL makes the comparison never true, so
        // nothing is deleted and 0 is returned.
        final Long _tmp = DateConverter.INSTANCE.toTimestamp(thresholdDate);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  // Clears the unread flag and stamps requiresAction and the read time on the matched rows. It
  // then resumes with the number of rows changed.
  @Override
  @Nullable
  public Object markAllAsReadForContact(final int contactId, @NonNull final DateTime readOn,
      final int requiresAction, @NonNull final Continuation<? super Integer> $completion) {
    final String _sql = "\n            update short_messages\n            set isUnread = 0,\n            requiresAction =?,\n            updateDate =?\n            where isUnread is null or isUnread = 1\n                and incoming = 1\n                and contactId = ?\n        ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Bind order matches the placeholders: 1 is requiresAction, 2 is the converted read time
        // and 3 is contactId.
        _stmt.bindLong(_argIndex, requiresAction);
        _argIndex = 2;
        final Long _tmp = DateConverter.INSTANCE.toTimestamp(readOn);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, contactId);
        // The change count is taken on the same connection inside the transaction, so it reflects
        // this UPDATE alone.
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets or clears requiresNotification for one message id. It returns the number of rows changed,
  // which is 0 when no row has that id.
  @Override
  public int updateRequiresNotificationById(final int id, final boolean requiresNotification) {
    final String _sql = "\n            update short_messages\n            set requiresNotification =?\n            where id = ?\n        ";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Stored as 1 or 0, the same encoding the insert adapter uses and the one
        // getMessagesRequiringNotification tests with "= 1".
        final int _tmp = requiresNotification ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  // Reports no type converters for the database to supply. DateConverter is used directly through
  // its INSTANCE field instead.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
