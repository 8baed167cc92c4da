/*
 * Turns the current row of a message-list cursor into a small value that keeps only what a screen
 * needs to act on a message: its row id, its folder row and its identifier string. Nothing changes
 * the fields after fromCursor fills them.
 */
package com.dormevio.android.corrlinks.data;

import android.database.Cursor;

/**
 * The row of a folder's message list (MessageService.getActiveByMessageFolder) that a screen acts on.
 */
public class MessageDisplay {
    private long messageId;
    private long messageFolderId;
    private String messageIdentifier;

    /**
     * Reads the current row by column name.
     */
    public static MessageDisplay fromCursor(Cursor cursor) {
        MessageDisplay display = new MessageDisplay();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query must select all three names. The cursor's position is neither checked nor moved.
        display.messageId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        display.messageFolderId = cursor.getLong(cursor.getColumnIndexOrThrow("messageFolderId"));
        display.messageIdentifier = cursor.getString(cursor.getColumnIndexOrThrow("messageIdentifier"));
        return display;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMessageFolderId() {
        return messageFolderId;
    }

    public String getMessageIdentifier() {
        return messageIdentifier;
    }
}
