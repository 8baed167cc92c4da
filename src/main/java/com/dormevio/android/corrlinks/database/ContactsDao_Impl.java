/*
 * Maps contact rows of the SQLite database to ContactEntity and ContactWithLastMessage objects
 * through Room's connection API. The single write path, save, runs the INSERT OR REPLACE adapter
 * built in the constructor, which binds entity fields by position. Each read or delete prepares a
 * statement, binds its arguments, steps through the rows and closes the statement in a finally
 * block. Flow-returning queries are re-run by Room when the tables they name change, while the
 * plain int and String lookups block the calling thread. One DecimalConverter instance is shared
 * by the binder and the readers to store money values as text.
 */
package com.dormevio.android.corrlinks.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.joda.time.DateTime;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactsDao_Impl implements ContactsDao {
  // Database whose connections the insert adapter and every query in this DAO run on.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every save; it pairs the insert SQL with the
  // positional binder below.
  private final EntityInsertAdapter<ContactEntity> __insertAdapterOfContactEntity;

  // Turns BigDecimal costs into the text stored in costPerMessage and costPerShortMessage and
  // back; the same instance serves writes and reads.
  private final DecimalConverter __decimalConverter = new DecimalConverter();

  public ContactsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfContactEntity = new EntityInsertAdapter<ContactEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing.
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 gets a fresh rowid from
        // SQLite, while any other id replaces or creates that exact row. The 15 placeholders must
        // keep the same order as the bind indexes below.
        return "INSERT OR REPLACE INTO `contacts` (`_id`,`accountId`,`contactType`,`groupId`,`inmateId`,`agencyName`,`inmateNumber`,`name`,`costPerMessage`,`recipientCount`,`maxBodyLength`,`maxBodyLines`,`isActive`,`costPerShortMessage`,`maxShortBodyLength`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ContactEntity entity) {
        // Indexes 1 to 15 follow the column list of createQuery; changing one side without the
        // other writes values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAccountId());
        // Nullable fields bind SQL NULL rather than a default, so a null on the entity stays null
        // in the row.
        if (entity.getContactType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getContactType());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getGroupId());
        }
        if (entity.getInmateId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getInmateId());
        }
        if (entity.getAgencyName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAgencyName());
        }
        if (entity.getInmateNumber() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getInmateNumber());
        }
        if (entity.getName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getName());
        }
        // When the converter yields null, NULL is bound; otherwise its text form goes into the
        // TEXT column.
        final String _tmp = __decimalConverter.fromBigDecimal(entity.getCostPerMessage());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, _tmp);
        }
        if (entity.getRecipientCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getRecipientCount());
        }
        if (entity.getMaxBodyLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getMaxBodyLength());
        }
        if (entity.getMaxBodyLines() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getMaxBodyLines());
        }
        // SQLite has no boolean type, so isActive is stored as 1 or 0 and read back as any
        // non-zero value meaning true.
        final int _tmp_1 = entity.isActive() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        final String _tmp_2 = __decimalConverter.fromBigDecimal(entity.getCostPerShortMessage());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, _tmp_2);
        }
        if (entity.getMaxShortBodyLength() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getMaxShortBodyLength());
        }
      }
    };
  }

  @Override
  public Object save(final ContactEntity contact, final Continuation<? super Unit> $completion) {
    // Throws NullPointerException here, before any database work, when contact is null.
    contact.getClass();
    // Suspending write on a writable connection inside a transaction; the continuation resumes
    // with Unit once the row is stored.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfContactEntity.insert(_connection, contact);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<ContactWithLastMessage>> allContactsWithLastMessage(final int accountId) {
    // For each contact of the account, three correlated subqueries take body, incoming and
    // sentDate of the newest active short message, and a fourth counts unread incoming active
    // ones. That count subquery groups by contactId, so a contact with no such message yields no
    // row and a NULL, which the outer Coalesce turns into 0. Inactive contacts are kept only when
    // they have an active message. Rows sort active first, then newest message, then name; SQLite
    // sorts NULL lowest, so contacts without messages follow those with messages within each
    // isActive group.
    final String _sql = "SELECT _id,\n"
            + "               name,\n"
            + "               isActive,\n"
            + "               body,\n"
            + "               incoming,\n"
            + "               sentDate,\n"
            + "               Coalesce(unread_count, 0) AS unread_count\n"
            + "            FROM (\n"
            + "                SELECT contacts._id,\n"
            + "                   contacts.name,\n"
            + "                   contacts.isActive,\n"
            + "                   (SELECT short_messages.body\n"
            + "                    FROM   short_messages\n"
            + "                    WHERE  short_messages.contactId = contacts._id\n"
            + "                           AND short_messages.isActive = 1\n"
            + "                    ORDER  BY short_messages.sentDate DESC\n"
            + "                    LIMIT  1) AS body,\n"
            + "                   (SELECT short_messages.incoming\n"
            + "                    FROM   short_messages\n"
            + "                    WHERE  short_messages.contactId = contacts._id\n"
            + "                           AND short_messages.isActive = 1\n"
            + "                    ORDER  BY short_messages.sentDate DESC\n"
            + "                    LIMIT  1) AS incoming,\n"
            + "                   (SELECT short_messages.sentDate\n"
            + "                    FROM   short_messages\n"
            + "                    WHERE  short_messages.contactId = contacts._id\n"
            + "                           AND short_messages.isActive = 1\n"
            + "                    ORDER  BY short_messages.sentDate DESC\n"
            + "                    LIMIT  1) AS sentDate,\n"
            + "                   (SELECT CASE\n"
            + "                             WHEN Count(*) IS NULL THEN 0\n"
            + "                             ELSE Count(*)\n"
            + "                           end\n"
            + "                    FROM   short_messages\n"
            + "                    WHERE  short_messages.contactId = contacts._id\n"
            + "                           AND short_messages.isUnread = 1\n"
            + "                           AND short_messages.incoming = 1\n"
            + "                           AND short_messages.isActive = 1\n"
            + "                    GROUP  BY short_messages.contactId) AS unread_count\n"
            + "            FROM   contacts\n"
            + "            WHERE  costPerShortMessage > 0\n"
            + "                    AND ((BODY IS NOT NULL AND NOT isActive)\n"
            + "                        OR isActive)\n"
            + "                    AND contacts.accountId = ?\n"
            + "            ORDER  BY isActive DESC,\n"
            + "                      sentDate DESC,\n"
            + "                      contacts.name\n"
            + "            )";
    // Naming both tables makes the Flow re-query and emit a new list whenever contacts or
    // short_messages change, such as a new message or a saved contact.
    return FlowUtil.createFlow(__db, false, new String[] {"short_messages",
        "contacts"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        // Fixed positions work because the outer SELECT lists its columns explicitly: 0 _id, 1
        // name, 2 isActive, 3 body, 4 incoming, 5 sentDate, 6 unread_count; editing that list
        // means editing these.
        final int _columnIndexOfId = 0;
        final int _columnIndexOfName = 1;
        final int _columnIndexOfIsActive = 2;
        final int _columnIndexOfUnreadCount = 6;
        final int _columnIndexOfBody = 3;
        final int _columnIndexOfIncoming = 4;
        final int _columnIndexOfSentDate = 5;
        final List<ContactWithLastMessage> _result = new ArrayList<ContactWithLastMessage>();
        while (_stmt.step()) {
          final int id;
          id = (int) (_stmt.getLong(_columnIndexOfId));
          final String name;
          if (_stmt.isNull(_columnIndexOfName)) {
            name = null;
          } else {
            name = _stmt.getText(_columnIndexOfName);
          }
          final boolean isActive;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsActive));
          isActive = _tmp != 0;
          final int unreadCount;
          // Read without an isNull check because Coalesce in the query already replaced NULL with
          // 0.
          unreadCount = (int) (_stmt.getLong(_columnIndexOfUnreadCount));
          final LastMessage lastMessage;
          // The three last-message columns are all NULL when the contact has no active short
          // message, and only in that case is lastMessage null.
          if (!(_stmt.isNull(_columnIndexOfBody) && _stmt.isNull(_columnIndexOfIncoming) && _stmt.isNull(_columnIndexOfSentDate))) {
            final String body;
            if (_stmt.isNull(_columnIndexOfBody)) {
              body = null;
            } else {
              body = _stmt.getText(_columnIndexOfBody);
            }
            final boolean incoming;
            final int _tmp_1;
            // SQLite returns 0 for a NULL integer, so a missing incoming value would read as
            // false.
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIncoming));
            incoming = _tmp_1 != 0;
            final DateTime sentDate;
            final Long _tmp_2;
            if (_stmt.isNull(_columnIndexOfSentDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _stmt.getLong(_columnIndexOfSentDate);
            }
            // DateConverter maps the stored integer, or null, to a DateTime.
            sentDate = DateConverter.INSTANCE.toDate(_tmp_2);
            lastMessage = new LastMessage(body,sentDate,incoming);
          } else {
            lastMessage = null;
          }
          _result.add(new ContactWithLastMessage(id,name,unreadCount,isActive,lastMessage));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<ContactEntity>> getContactById(final int contactId) {
    // Filters on the primary key, so the emitted list holds at most one contact; an unknown id
    // emits an empty list rather than null.
    final String _sql = "\n"
            + "        select contacts.*\n"
            + "        from contacts\n"
            + "        where contacts._id = ?\n"
            + "    ";
    // Re-emits whenever anything in the contacts table changes, not only this row.
    return FlowUtil.createFlow(__db, false, new String[] {"contacts"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contactId);
        // Looked up by name because contacts.* returns columns in table order; each lookup throws
        // if a column is absent, so a schema mismatch fails at once instead of reading wrong data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfAccountId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "accountId");
        final int _columnIndexOfContactType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contactType");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
        final int _columnIndexOfInmateId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inmateId");
        final int _columnIndexOfAgencyName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "agencyName");
        final int _columnIndexOfInmateNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inmateNumber");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfCostPerMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costPerMessage");
        final int _columnIndexOfRecipientCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipientCount");
        final int _columnIndexOfMaxBodyLength = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxBodyLength");
        final int _columnIndexOfMaxBodyLines = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxBodyLines");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfCostPerShortMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "costPerShortMessage");
        final int _columnIndexOfMaxShortBodyLength = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxShortBodyLength");
        final List<ContactEntity> _result = new ArrayList<ContactEntity>();
        while (_stmt.step()) {
          final ContactEntity _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpAccountId;
          _tmpAccountId = (int) (_stmt.getLong(_columnIndexOfAccountId));
          final String _tmpContactType;
          if (_stmt.isNull(_columnIndexOfContactType)) {
            _tmpContactType = null;
          } else {
            _tmpContactType = _stmt.getText(_columnIndexOfContactType);
          }
          final Integer _tmpGroupId;
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = (int) (_stmt.getLong(_columnIndexOfGroupId));
          }
          final Integer _tmpInmateId;
          if (_stmt.isNull(_columnIndexOfInmateId)) {
            _tmpInmateId = null;
          } else {
            _tmpInmateId = (int) (_stmt.getLong(_columnIndexOfInmateId));
          }
          final String _tmpAgencyName;
          if (_stmt.isNull(_columnIndexOfAgencyName)) {
            _tmpAgencyName = null;
          } else {
            _tmpAgencyName = _stmt.getText(_columnIndexOfAgencyName);
          }
          final String _tmpInmateNumber;
          if (_stmt.isNull(_columnIndexOfInmateNumber)) {
            _tmpInmateNumber = null;
          } else {
            _tmpInmateNumber = _stmt.getText(_columnIndexOfInmateNumber);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final BigDecimal _tmpCostPerMessage;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfCostPerMessage)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCostPerMessage);
          }
          // Same text-to-BigDecimal path as costPerShortMessage below, so both costs keep the
          // representation bind wrote.
          _tmpCostPerMessage = __decimalConverter.toBigDecimal(_tmp_1);
          final Integer _tmpRecipientCount;
          if (_stmt.isNull(_columnIndexOfRecipientCount)) {
            _tmpRecipientCount = null;
          } else {
            _tmpRecipientCount = (int) (_stmt.getLong(_columnIndexOfRecipientCount));
          }
          final Integer _tmpMaxBodyLength;
          if (_stmt.isNull(_columnIndexOfMaxBodyLength)) {
            _tmpMaxBodyLength = null;
          } else {
            _tmpMaxBodyLength = (int) (_stmt.getLong(_columnIndexOfMaxBodyLength));
          }
          final Integer _tmpMaxBodyLines;
          if (_stmt.isNull(_columnIndexOfMaxBodyLines)) {
            _tmpMaxBodyLines = null;
          } else {
            _tmpMaxBodyLines = (int) (_stmt.getLong(_columnIndexOfMaxBodyLines));
          }
          final boolean _tmpIsActive;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp_2 != 0;
          final BigDecimal _tmpCostPerShortMessage;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfCostPerShortMessage)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfCostPerShortMessage);
          }
          _tmpCostPerShortMessage = __decimalConverter.toBigDecimal(_tmp_3);
          final Integer _tmpMaxShortBodyLength;
          if (_stmt.isNull(_columnIndexOfMaxShortBodyLength)) {
            _tmpMaxShortBodyLength = null;
          } else {
            _tmpMaxShortBodyLength = (int) (_stmt.getLong(_columnIndexOfMaxShortBodyLength));
          }
          // Arguments are passed by position in table-column order, matching the order bind uses
          // for writing.
          _item = new ContactEntity(_tmpId,_tmpAccountId,_tmpContactType,_tmpGroupId,_tmpInmateId,_tmpAgencyName,_tmpInmateNumber,_tmpName,_tmpCostPerMessage,_tmpRecipientCount,_tmpMaxBodyLength,_tmpMaxBodyLines,_tmpIsActive,_tmpCostPerShortMessage,_tmpMaxShortBodyLength);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getContactByInmateIdByMessageFolderId(final int inmateId, final int messageFolderId) {
    // Joining on accountId finds the contact with the given inmateId that belongs to the same
    // account as the given message folder.
    final String _sql = "\n"
            + "        select contacts._id\n"
            + "        from contacts\n"
            + "        join messageFolders ON \n"
            + "        messageFolders.accountId = contacts.accountId\n"
            + "        where contacts.inmateId = ?\n"
            + "        and messageFolders._id = ?\n"
            + "    ";
    // Read-only query without a transaction that runs on the calling thread and blocks it until
    // the result is known.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, inmateId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageFolderId);
        final int _result;
        // Only the first row is read, and with no ORDER BY which row that is among several matches
        // is up to SQLite. No match returns 0, which cannot clash with a contact saved through
        // this DAO because nullif never stores an id of 0.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getContactNameById(final int contactId) {
    final String _sql = "\n"
            + "        select contacts.name\n"
            + "        from contacts\n"
            + "        where contacts._id = ?\n"
            + "    ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contactId);
        final String _result;
        // Returns null both for an unknown id and for a stored NULL name, so callers cannot tell
        // the two cases apart.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object deleteContacts(final Continuation<? super Unit> $completion) {
    // Same writable, transactional suspending path as save.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // No WHERE clause: every contact of every account is removed.
      final String _sql = "\n"
              + "            delete from contacts\n"
              + "        ";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // DELETE returns no rows, so one step runs it to completion.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
