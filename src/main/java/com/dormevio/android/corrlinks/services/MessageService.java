/*
 * Reads and writes message rows in a SQLite store reached through getConnection() and maps each
 * row to a Message object. Query methods bind their parameters as positional ? arguments and turn
 * cursors into a list, a single message or a count. Writes go from save to insertOrUpdate, which
 * finds an existing row by _id or by folder plus identifier. It then runs a compiled INSERT or
 * UPDATE and rewrites the message's rows in messageContacts. Compiled statements are cached per
 * SupportSQLiteDatabase in four maps, so each SQL text is compiled once per database object and
 * rebound for every message.
 */
package com.dormevio.android.corrlinks.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dormevio.android.corrlinks.R;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.data.Contact;
import com.dormevio.android.corrlinks.data.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class MessageService extends RoomServiceBase {

	private static final String TAG = MessageService.class.getName();
    
    /**
     * Statement caches keyed by the database object the statement was compiled against; a
     * statement taken from here still holds the previous bindings, so each bind method clears them
     * before binding new values.
     */
    private final HashMap<SupportSQLiteDatabase, SupportSQLiteStatement> insertStatements = new HashMap<>();
	private final HashMap<SupportSQLiteDatabase, SupportSQLiteStatement> updateStatements = new HashMap<>();
	private final HashMap<SupportSQLiteDatabase, SupportSQLiteStatement> deleteContactsStatements = new HashMap<>();
	private final HashMap<SupportSQLiteDatabase, SupportSQLiteStatement> insertContactStatements = new HashMap<>();

	/**
	 * Column order here fixes the indexes fromCursor reads (0 = _id through 12 =
	 * requiresNotification); the hand-written SELECT lists in this class use the same order, so
	 * reordering any of them breaks the mapping.
	 */
	private final static String[] allColumns = {
		"_id", 
		"messageFolderId", 
		"messageIdentifier", 
		"fromText", 
		"subject", 
		"body", 
		"sentDate", 
		"clientMessageIdentifier", 
		"requiresAction", 
		"isActive", 
		"isUnread", 
		"inReplyToMessageIdentifier", 
		"requiresNotification"				
	};

	public MessageService(final Context context) {
		super(context);
	}

	/**
	 * Returns an open cursor that the caller must close, with one row per active message in the
	 * folder, newest first.
	 */
	public Cursor getActiveByMessageFolder(final long messageFolderId) {
		final Resources res = context.getResources();
		// Three SELECTs pick contactName by case: a non-empty fromText is used as is; otherwise a
		// message with exactly one linked contact takes that contact's name, since MIN over one
		// row is that row; a message with more than one link gets a fixed label.
		// IFNULL(LENGTH(...), 0) makes NULL and empty fromText both fail the first test. The body
		// is cut to the resource integer, so a value of 100 gives SUBSTR(m.body, 1, 100), the
		// first 100 characters.
		final String query = "SELECT\n" +
            "  m._id AS _id,\n" +
            "  m.messageFolderId AS messageFolderId,\n" +
            "  m.messageIdentifier AS messageIdentifier,\n" +
            "  m.subject AS subject,\n" +
            String.format("  SUBSTR(m.body, 1, %d) AS body,\n", res.getInteger(R.integer.body_truncate_size)) +
            "  m.sentDate AS sentDate,\n" +
            "  m.isUnread AS isUnread,\n" + 
            "  m.fromText AS contactName\n" +
            "FROM messages AS m\n" +
            "WHERE\n" +
            "  m.messageFolderId = ?\n" +
            "  and m.isActive = 1\n" +
            "  and IFNULL(LENGTH(m.fromText), 0) > 0\n" +
            "UNION\n" +
            "SELECT\n" +
            "  m._id AS _id,\n" +
            "  m.messageFolderId AS messageFolderId,\n" +
            "  m.messageIdentifier AS messageIdentifier,\n" +
            "  m.subject AS subject,\n" +
			String.format("  SUBSTR(m.body, 1, %d) AS body,\n", res.getInteger(R.integer.body_truncate_size)) +
			"  m.sentDate AS sentDate,\n" +
			"  m.isUnread AS isUnread,\n" + 
			"  MIN(c.name) AS contactName\n" +
	        "FROM messages AS m\n" +
	        "  INNER JOIN messageFolders AS mf ON m.messageFolderId = mf._id\n" +
	        "  INNER JOIN messageContacts AS mc ON m._id = mc.messageId\n" +
	        "  INNER JOIN contacts AS c ON mc.contactId = c._id\n" +
	        "WHERE\n" +
	        "  mf._id = ?\n" +
	        "  and m.isActive = 1\n" +
	        "GROUP BY\n" +
	        "  m._id,\n" +
	        "  m.messageFolderId,\n" +
	        "  m.messageIdentifier,\n" +
	        "  m.subject,\n" +
	        "  m.body,\n" +
	        "  m.sentDate,\n" +
	        "  m.isUnread\n" +
	        "HAVING\n" +
	        "  COUNT(mc.messageId) = 1\n" +
            "UNION\n" +
            "SELECT\n" +
            "  m._id AS _id,\n" +
            "  m.messageFolderId AS messageFolderId,\n" +
            "  m.messageIdentifier AS messageIdentifier,\n" +
            "  m.subject AS subject,\n" +
			String.format("  SUBSTR(m.body, 1, %d) AS body,\n", res.getInteger(R.integer.body_truncate_size)) +
            "  m.sentDate AS sentDate,\n" +
            "  m.isUnread AS isUnread,\n" + 
            "  'Multiple Recipients' AS contactName\n" +
            "FROM messages AS m\n" +
            "  INNER JOIN messageFolders AS mf ON m.messageFolderId = mf._id\n" +
            "  INNER JOIN messageContacts AS mc ON m._id = mc.messageId\n" +
            "  INNER JOIN contacts AS c ON mc.contactId = c._id\n" +
            "WHERE\n" +
            "  mf._id = ?\n" +
            "  and m.isActive = 1\n" +
            "GROUP BY\n" +
            "  m._id,\n" +
            "  m.messageFolderId,\n" +
            "  m.messageIdentifier,\n" +
            "  m.subject,\n" +
            "  m.body,\n" +
            "  m.sentDate,\n" +
            "  m.isUnread\n" +
            "HAVING\n" +
            "  COUNT(mc.messageId) > 1\n" +        
            "ORDER BY\n" +
            "\tsentDate DESC";
		
		// Each of the three SELECTs has its own ? for the folder id, so the same value is passed
		// three times, in order.
		Cursor cursor = getConnection().rawQuery(query, new String[]{ Long.toString(messageFolderId), Long.toString(messageFolderId), Long.toString(messageFolderId) });
		Logger.verbose(TAG, "Found %d message(s) in messageFolderId %d", cursor.getCount(), messageFolderId);

		return cursor;		
    }

	/**
	 * Collects every message with a non-null requiresAction in any folder of the account; the join
	 * on messageFolders is what ties a message to an account, and no ordering is applied.
	 */
	public List<Message> getMessagesRequiringAction(final long accountId) {
		final List<Message> messages = new ArrayList<>();		   	    	
		final String sql = "SELECT\n" + 
			"  m._id,\n" + 
			"  m.messageFolderId,\n" +
			"  m.messageIdentifier,\n" + 
			"  m.fromText,\n" + 
			"  m.subject,\n" + 
			"  m.body,\n" + 
			"  m.sentDate,\n" + 
			"  m.clientMessageIdentifier,\n" + 
			"  m.requiresAction,\n" + 
			"  m.isActive,\n" + 
			"  m.isUnread,\n" + 
			"  m.inReplyToMessageIdentifier,\n" + 
			"  m.requiresNotification\n" + 
			"FROM messages AS m\n" + 
			"  INNER JOIN messageFolders AS mf ON m.messageFolderId = mf._id\n" + 
			"WHERE\n" + 
			"  mf.accountId = ?\n" + 
			"  AND m.requiresAction IS NOT NULL\n";
		
		try (Cursor cursor = getConnection().rawQuery(sql, new String[]{ Long.toString(accountId) })) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	messages.add(fromCursor(cursor));
            	cursor.moveToNext();        
            }
        }

		return messages;
	}

	/**
	 * Same row mapping as the action query, but only messages with requiresNotification = 1,
	 * oldest sentDate first.
	 */
	public List<Message> getMessagesRequiringNotification(final long accountId) {
		final List<Message> messages = new ArrayList<>();		   	    	
		final String sql = "SELECT\n" + 
			"  m._id,\n" + 
			"  m.messageFolderId,\n" +
			"  m.messageIdentifier,\n" + 
			"  m.fromText,\n" + 
			"  m.subject,\n" + 
			"  m.body,\n" + 
			"  m.sentDate,\n" + 
			"  m.clientMessageIdentifier,\n" + 
			"  m.requiresAction,\n" + 
			"  m.isActive,\n" + 
			"  m.isUnread,\n" + 
			"  m.inReplyToMessageIdentifier,\n" + 
			"  m.requiresNotification\n" + 
			"FROM messages AS m\n" + 
			"  INNER JOIN messageFolders AS mf ON m.messageFolderId = mf._id\n" + 
			"WHERE\n" + 
			"  mf.accountId = ?\n" + 
			"  AND m.requiresNotification = 1\n" +
			"ORDER BY\n" +
			"  m.sentDate\n";
		
		try (Cursor cursor = getConnection().rawQuery(sql, new String[]{ Long.toString(accountId) })) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	messages.add(fromCursor(cursor));
            	cursor.moveToNext();        
            }
        }

		return messages;
	}

	/**
	 * Finds the account's messages whose clientMessageIdentifier is any of the given values; each
	 * match is mapped through fromCursor.
	 */
	public List<Message> getMessagesByClientId(final long accountId, final String...clientMessageIdentifiers) {
		final List<Message> messages = new ArrayList<>();		   	    	

		// Returning early matters: with no identifiers the loop appends nothing, and the trim
		// below would remove the opening "(" instead of a comma.
		if (clientMessageIdentifiers == null || clientMessageIdentifiers.length == 0) {
			return messages;
		}

		final StringBuilder sql = new StringBuilder();		
		sql.append("SELECT\n" + 
			"  m._id,\n" + 
			"  m.messageFolderId,\n" +
			"  m.messageIdentifier,\n" + 
			"  m.fromText,\n" + 
			"  m.subject,\n" + 
			"  m.body,\n" + 
			"  m.sentDate,\n" + 
			"  m.clientMessageIdentifier,\n" + 
			"  m.requiresAction,\n" + 
			"  m.isActive,\n" + 
			"  m.isUnread,\n" + 
			"  m.inReplyToMessageIdentifier,\n" + 
			"  m.requiresNotification\n" + 
			"FROM messages AS m\n" + 
			"  INNER JOIN messageFolders AS mf ON m.messageFolderId = mf._id\n" + 
			"WHERE\n" + 
			"  mf.accountId = ?\n" + 
			"  AND m.clientMessageIdentifier IN (");

		// One placeholder per identifier; for three identifiers the builder gets "?,?,?," and the
		// trailing comma is cut before ")" is added.
		for (int x = 0; x < clientMessageIdentifiers.length; x++) {
			sql.append("?,");
		}
		sql.setLength(sql.length() - 1);
		sql.append(")");

		// Argument order must match the placeholders: the account id for mf.accountId first, then
		// the identifiers in the order given.
		final List<String> args = new ArrayList<>();
		args.add(Long.toString(accountId));
		args.addAll(Arrays.asList(clientMessageIdentifiers));
	
		try (Cursor cursor = getConnection().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	messages.add(fromCursor(cursor));
            	cursor.moveToNext();        
            }
        }

		return messages;
	}
	
	/**
	 * Returns null when messageIdentifier is null or no row matches; the limit "1" means the loop
	 * runs at most once.
	 */
	public Message getMessage(final long messageFolderId, final String messageIdentifier) {
		Message message = null;
		
		if (messageIdentifier == null) {
			return null;
		}
		
		try (Cursor cursor = getConnection().query("messages", allColumns, "messageFolderId = ? AND messageIdentifier = ?", new String[] { Long.toString(messageFolderId), messageIdentifier }, null, null, null, "1")) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	message = fromCursor(cursor);
            	cursor.moveToNext();        
            }
        }
		
		return message;
	}	

	/**
	 * Searches every folder; with limit "1" and no ORDER BY, the query does not fix which row
	 * comes back when several folders hold the same identifier.
	 */
	public Message getMessage(final String messageIdentifier) {
		Message message = null;
		
		if (messageIdentifier == null) {
			return null;
		}
		
		try (Cursor cursor = getConnection().query("messages", allColumns, "messageIdentifier = ?", new String[] { messageIdentifier }, null, null, null, "1")) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	message = fromCursor(cursor);
            	cursor.moveToNext();        
            }
        }
		
		return message;
	}	

	/**
	 * Primary-key lookup; returns null when no row has this _id.
	 */
	public Message getMessageById(final long messageId) {
		Message message = null;
		
		try (Cursor cursor = getConnection().query("messages", allColumns, "_id = ?", new String[] { Long.toString(messageId) }, null, null, null, "1")) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	message = fromCursor(cursor);
            	cursor.moveToNext();        
            }
        }
		
		return message;
	}

	/**
	 * count(*) yields exactly one row even when nothing matches, so moveToFirst succeeds and
	 * getInt(0) returns 0 in that case.
	 */
	public int getUnreadMessagesCount(final long messageFolderId) {
		
		try (Cursor cursor = getConnection().rawQuery("SELECT count(*) FROM messages WHERE messageFolderId = ? AND isUnread = 1 AND isActive = 1", new String[]{ Long.toString(messageFolderId) })) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}

	/**
	 * Counts active messages in the folder, read or unread.
	 */
	public int getMessagesCount(final long messageFolderId) {
		
		try (Cursor cursor = getConnection().rawQuery("SELECT count(*) FROM messages WHERE messageFolderId = ? AND isActive = 1", new String[]{ Long.toString(messageFolderId) })) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}

	/**
	 * Deletes rows across all folders and accounts, either inactive or sent before the cutoff;
	 * sentDate is compared as epoch milliseconds, the form bindInsertArgs stores.
	 */
	public void purgeMessages(final RoomServiceBase connection, final DateTime olderThan) {
		
		final int purgeCount = connection.delete("messages", "isActive = 0 OR sentDate < ?", new String[] { Long.toString(olderThan.getMillis()) });

		if (purgeCount > 0) {
			Logger.debug(TAG, "Purged %d old or inactive messages", purgeCount);		
		}
	}
	
    /**
     * Runs the write inside a transaction on getConnection(); setTransactionSuccessful is reached
     * only if the inner save returns normally, and endTransaction runs either way.
     */
    public void save(final Message message) {

    	final RoomServiceBase db = getConnection();
    	
    	db.beginTransaction();
    	try {
    		save(db, message);
    	   	db.setTransactionSuccessful();
    	} finally {
    		db.endTransaction();
    	}	    	    	
    }

    /**
     * Does not begin a transaction itself; the single message is wrapped in an array so it shares
     * the batch path.
     */
    public void save(final RoomServiceBase db, final Message message) {
    	insertOrUpdate(db, new Message[] { message });
    }

    /**
     * Builds the Message in an anonymous subclass's initializer. Indexes 0 to 12 assume the
     * cursor's columns follow allColumns. Columns 7, 8, 11 and 12 are read only when not NULL, so
     * a NULL leaves the Message's own default in place. sentDate is turned from epoch milliseconds
     * back into a DateTime.
     */
    protected Message fromCursor(final Cursor cursor) {
        return new Message() {
        	{
                setMessageId(cursor.getInt(0)); 
                setMessageFolderId(cursor.getInt(1));
                setMessageIdentifier(cursor.getString(2));
                setFromText(cursor.getString(3));            
                setSubject(cursor.getString(4));             
                setBody(cursor.getString(5));                
                setSentDate(new DateTime(cursor.getLong(6))); 			
                if (!cursor.isNull(7))
                	setClientMessageIdentifier(cursor.getString(7));            
                if (!cursor.isNull(8))
                	setRequiresAction(cursor.getInt(8));            
                setActive(cursor.getShort(9) != 0);          
                setUnread(cursor.getShort(10) != 0);         
                if (!cursor.isNull(11))
                	setInReplyToMessageIdentifier(cursor.getString(11));
                if (!cursor.isNull(12))
                	setRequiresNotification(cursor.getShort(12) != 0);
            }
        };
    }
    
	/**
	 * Uses the same column names as allColumns; the five nullable fields are left out when null
	 * rather than stored as NULL, while _id is always included.
	 */
	protected ContentValues getContentValues(final Message message) {
		
    	final ContentValues values = new ContentValues();
    	
		values.put("_id", message.getMessageId());
		values.put("messageFolderId", message.getMessageFolderId());             
		values.put("messageIdentifier", message.getMessageIdentifier());            
		if (message.getFromText() != null)
			values.put("fromText", message.getFromText());
		values.put("subject", message.getSubject());             
		values.put("body", message.getBody());                
		values.put("sentDate", message.getSentDate().getMillis());
		if (message.getClientMessageIdentifier() != null) 
			values.put("clientMessageIdentifier", message.getClientMessageIdentifier());            
		if (message.getRequiresAction() != null)
			values.put("requiresAction", message.getRequiresAction());            
		values.put("isActive", message.isActive());          
		values.put("isUnread", message.isUnread());         
		if (message.getInReplyToMessageIdentifier() != null)
			values.put("inReplyToMessageIdentifier", message.getInReplyToMessageIdentifier());
		if (message.getRequiresNotification() != null)
			values.put("requiresNotification", message.getRequiresNotification());

		return values;
	}
	
	/**
	 * The insert leaves out _id so SQLite assigns it; its 12 placeholders follow the order bound
	 * by bindInsertArgs at indexes 1 to 12.
	 */
	protected SupportSQLiteStatement getInsertStatement(final SupportSQLiteDatabase db) {
		
		if (insertStatements.containsKey(db))
			return insertStatements.get(db);
		
		final String sql = "INSERT INTO messages (\n" + 
			"  messageFolderId, messageIdentifier, fromText, subject, body, sentDate, clientMessageIdentifier, requiresAction, isActive, isUnread, inReplyToMessageIdentifier, requiresNotification\n" + 
			") VALUES (\n" + 
			"  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?\n" +
			")\n"; 				

		final SupportSQLiteStatement statement = db.compileStatement(sql);
		insertStatements.put(db, statement);
		return statement;
	}
	
	/**
	 * SET columns follow the insert order so the insert bindings can be reused, and the 13th
	 * placeholder is the _id in WHERE.
	 */
	protected SupportSQLiteStatement getUpdateStatement(final SupportSQLiteDatabase db) {
		
		if (updateStatements.containsKey(db))
			return updateStatements.get(db);
		
		final String sql = "UPDATE messages SET\n" + 
			"  messageFolderId = ?,\n" + 
			"  messageIdentifier = ?,\n" + 
			"  fromText = ?,\n" + 
			"  subject = ?,\n" + 
			"  body = ?,\n" + 
			"  sentDate = ?,\n" + 
			"  clientMessageIdentifier = ?,\n" + 
			"  requiresAction = ?,\n" + 
			"  isActive = ?,\n" + 
			"  isUnread = ?,\n" + 
			"  inReplyToMessageIdentifier = ?,\n" + 
			"  requiresNotification = ?\n" + 
			"WHERE\n" +
			"  _id = ?\n";			
		
		final SupportSQLiteStatement statement = db.compileStatement(sql);
		updateStatements.put(db, statement);
		return statement;
	}
	
	/**
	 * Compiled once per database and reused for every contact link of every message.
	 */
	protected SupportSQLiteStatement getInsertContactStatement(final SupportSQLiteDatabase db) {
		
		if (insertContactStatements.containsKey(db))
			return insertContactStatements.get(db);
		
		final String sql = "INSERT INTO messageContacts (\n" + 
			"  messageId, contactId\n" + 
			") VALUES (\n" + 
			"  ?, ?\n" + 
			")\n";

		final SupportSQLiteStatement statement = db.compileStatement(sql);		
		insertContactStatements.put(db, statement);
		return statement;
	}
	
	/**
	 * Removes all contact links of one message before they are written again.
	 */
	protected SupportSQLiteStatement getDeleteContactsStatement(final SupportSQLiteDatabase db) {
		
		if (deleteContactsStatements.containsKey(db))
			return deleteContactsStatements.get(db);
		
		final String sql = "DELETE FROM messageContacts\n" + 
			"WHERE\n" + 
			"  messageId = ?\n";

		final SupportSQLiteStatement statement = db.compileStatement(sql);
		deleteContactsStatements.put(db, statement);
		return statement;
	}
	
	/**
	 * clearBindings comes first because the statement is cached and would otherwise keep values
	 * from the previous message. Subject and body are passed to bind with an extra empty-string
	 * argument, unlike the other text fields.
	 */
	protected void bindInsertArgs(final SupportSQLiteStatement statement, final Message data) {
		
		statement.clearBindings();
		bind(statement, 1, data.getMessageFolderId());
		bind(statement, 2, data.getMessageIdentifier());
		bind(statement, 3, data.getFromText());			
		bind(statement, 4, data.getSubject(), "");
		bind(statement, 5, data.getBody(), "");
		bind(statement, 6, data.getSentDate().getMillis());
		bind(statement, 7, data.getClientMessageIdentifier());
		bind(statement, 8, data.getRequiresAction());
		bind(statement, 9, data.isActive());
		bind(statement, 10, data.isUnread());
		bind(statement, 11, data.getInReplyToMessageIdentifier());
		bind(statement, 12, data.getRequiresNotification());
	}
	
	/**
	 * Indexes 1 to 12 are bound exactly as for insert, then index 13 binds the message's _id for
	 * the WHERE clause.
	 */
	protected void bindUpdateArgs(final SupportSQLiteStatement statement, final Message data) {
		bindInsertArgs(statement, data);
		bind(statement, 13, data.getMessageId());
	}

	/**
	 * Binds one messageId and contactId pair.
	 */
	protected void bindInsertContactArgs(final SupportSQLiteStatement statement, final long messageId, final long contactId) {
		statement.clearBindings();
		bind(statement, 1, messageId);
		bind(statement, 2, contactId);
	}

	/**
	 * Binds only the message id for the delete's WHERE.
	 */
	protected void bindDeleteContactsArgs(final SupportSQLiteStatement statement, final long messageId) {
		statement.clearBindings();
		bind(statement, 1, messageId);
	}

	/**
	 * For each message, decides between insert and update, writes it, and then rewrites its
	 * contact links when a contact list is present.
	 */
	protected void insertOrUpdate(final RoomServiceBase db, final Message[] data) {
		
		Logger.debug(TAG, "Inserting or updating %d message(s)", data.length);

		for (Message message : data) {
			
			Message match = null;

			// A positive id is looked up by primary key. An id of 0 with a non-null identifier is
			// looked up by folder and identifier. A negative id, or 0 with a null identifier,
			// skips the lookup and always inserts.
			if (message.getMessageId() > 0)
				match = getMessageById(message.getMessageId());
			else if (message.getMessageId() == 0 && message.getMessageIdentifier() != null)
				match = getMessage(message.getMessageFolderId(), message.getMessageIdentifier());
			
			// On insert, executeInsert returns the new row id, which is stored back so the contact
			// links below use it.
			if (match == null) {
				final SupportSQLiteStatement insert = getInsertStatement(db.getWriteableDatabase());
				bindInsertArgs(insert, message);
				message.setMessageId(insert.executeInsert());
			} else {
				final SupportSQLiteStatement update = getUpdateStatement(db.getWriteableDatabase());
				// The matched row's id is copied in before binding because bindUpdateArgs binds
				// getMessageId at index 13. For example, an id-0 message matched by identifier to
				// row 42 becomes id 42 and updates WHERE _id = 42.
				message.setMessageId(match.getMessageId());
				bindUpdateArgs(update, message);						 
				update.execute();
			}	
			
			// A null contact list leaves existing links untouched. Any non-null list, even an
			// empty one, first deletes every link for the message, so an empty list clears them
			// all.
			if (message.getContacts() != null) {
				final SupportSQLiteStatement insert = getInsertContactStatement(db.getWriteableDatabase());
				final SupportSQLiteStatement delete = getDeleteContactsStatement(db.getWriteableDatabase());
				bindDeleteContactsArgs(delete, message.getMessageId());
				delete.execute();
				// Inserts one messageContacts row per contact, using the message id fixed above.
				for (final Contact contact : message.getContacts()) {
					bindInsertContactArgs(insert, message.getMessageId(), contact.getContactId());
					insert.execute();
				}				
			}							
		}
	}

}
