/*
 * Models one account's stored folder and maps its numeric folderId onto a fixed set of named
 * folders. getName looks the code up through Name.fromInt. getDisplayName turns the code into the
 * label a screen shows, and falls back to the bare number for any code the enum lacks.
 */
package com.dormevio.android.corrlinks.data;

/**
 * A stored folder of an account: one row of the messageFolders table (see MessageFolderService).
 * folderId holds the Name's code.
 */
public class MessageFolder {

    public enum Name {
        RECEIVED(1, "Inbox"),
        SENT(2, "Sent"),
        DRAFTS(3, "Drafts"),
        SHORTMESSAGING(4, "Secure Chat");

        private final int value;
        private final String displayName;

        Name(int value, String displayName) {
            this.value = value;
            this.displayName = displayName;
        }

        public int toInt() {
            return value;
        }

        /**
         * A linear scan over the four constants. Any other code, such as 0 or 5, returns null
         * rather than throwing, so callers of getName must handle null.
         */
        public static Name fromInt(int value) {
            for (Name name : values()) {
                if (name.value == value) {
                    return name;
                }
            }
            return null;
        }
    }

    private long messageFolderId;
    private long accountId;
    private int folderId;
    /**
     * Boxed, unlike the primitive id fields, so it can hold null.
     */
    private Integer unreadCount;

    public long getMessageFolderId() {
        return messageFolderId;
    }

    public void setMessageFolderId(long messageFolderId) {
        this.messageFolderId = messageFolderId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Name getName() {
        return Name.fromInt(folderId);
    }

    public String getDisplayName() {
        Name name = getName();
        // Example: folderId 2 gives "Sent", while an unknown folderId of 7 gives "7".
        return name == null ? Integer.toString(folderId) : name.displayName;
    }
}
