/*
 * Result of a sync call: a sync token, a flag for more pending data, the account balance, and
 * lists of contacts, messages and short messages. The nested NewMessage and NewContact classes are
 * plain field holders for the list entries. Each field is private and read through a getter; every
 * field except shortMessages also has a setter.
 */
package com.dormevio.android.corrlinks.http;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;

public class SyncResponse {

    private String syncToken;
    /**
     * Read with isMoreAvailable() and written with setMoreAvailable(), so the getter and setter
     * names differ.
     */
    private boolean isMoreAvailable;
    /**
     * Kept as a BigDecimal so the balance stays exact in decimal.
     */
    private BigDecimal balance;
    private List<NewContact> contacts;
    private List<NewMessage> messages;
    private List<ShortMessage> shortMessages;

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public boolean isMoreAvailable() {
        return isMoreAvailable;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        isMoreAvailable = moreAvailable;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public List<NewContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<NewContact> contacts) {
        this.contacts = contacts;
    }

    public List<NewMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<NewMessage> messages) {
        this.messages = messages;
    }

    /**
     * No setter exists for this list in the class, so only code that writes the field directly can
     * fill it.
     */
    public List<ShortMessage> getShortMessages() {
        return shortMessages;
    }

    /**
     * A message entry addresses recipients through two id lists, one of inmates and one of groups.
     */
    public static class NewMessage {
        public String id;
        public String subject;
        public String body;
        public List<Long> inmateIds;
        public List<Long> groupIds;
        public String fromText;
        public String inReplyTo;
        public DateTime sentDate;
        public DateTime updatedDate;
        public boolean isActive;
        public boolean isUnread;
        public String folder;
    }

    /**
     * inmateId and groupId are boxed, so either may be null; recipientCount is primitive and
     * defaults to 0.
     */
    public static class NewContact {
        public Long inmateId;
        public Long groupId;
        public String name;
        public String inmateNumber;
        /**
         * The two per-message costs use different types: costPerMessage is a Double and
         * costPerShortMessage is a BigDecimal.
         */
        public Double costPerMessage;
        public String agencyName;
        public int recipientCount;
        public Integer maxBodyLength;
        public Integer maxBodyLines;
        public boolean isActive;
        public BigDecimal costPerShortMessage;
        public Integer maxShortBodyLength;
    }
}
