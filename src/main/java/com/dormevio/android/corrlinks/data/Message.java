package com.dormevio.android.corrlinks.data;

import java.util.Set;

import org.joda.time.DateTime;

/**
 * A stored message: one row of the messages table (see MessageService) and its contacts. The
 * pending action is kept in requiresAction as its code; no action is NULL.
 */
public class Message {

    /**
     * The codes agree with MessageSaveAction (1) and MessageChangeAction (3, 4).
     */
    public enum Action {
        NONE(null),
        SAVE_DRAFT(1),
        MARK_AS_READ(3),
        DELETE(4);

        private final Integer code;

        Action(Integer code) {
            this.code = code;
        }

        public Integer getCode() {
            return code;
        }

        public static Action fromCode(Integer code) {
            for (Action action : values()) {
                if (action.code != null && action.code.equals(code)) {
                    return action;
                }
            }
            return NONE;
        }
    }

    private long messageId;
    private long messageFolderId;
    private String messageIdentifier;
    private String fromText;
    private String subject;
    private String body;
    private DateTime sentDate;
    private String clientMessageIdentifier;
    private Integer requiresAction;
    private boolean active;
    private boolean unread;
    private String inReplyToMessageIdentifier;
    private Boolean requiresNotification;
    private Set<Contact> contacts;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getMessageFolderId() {
        return messageFolderId;
    }

    public void setMessageFolderId(long messageFolderId) {
        this.messageFolderId = messageFolderId;
    }

    public String getMessageIdentifier() {
        return messageIdentifier;
    }

    public void setMessageIdentifier(String messageIdentifier) {
        this.messageIdentifier = messageIdentifier;
    }

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public DateTime getSentDate() {
        return sentDate;
    }

    public void setSentDate(DateTime sentDate) {
        this.sentDate = sentDate;
    }

    public String getClientMessageIdentifier() {
        return clientMessageIdentifier;
    }

    public void setClientMessageIdentifier(String clientMessageIdentifier) {
        this.clientMessageIdentifier = clientMessageIdentifier;
    }

    public Integer getRequiresAction() {
        return requiresAction;
    }

    public void setRequiresAction(Integer requiresAction) {
        this.requiresAction = requiresAction;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getInReplyToMessageIdentifier() {
        return inReplyToMessageIdentifier;
    }

    public void setInReplyToMessageIdentifier(String inReplyToMessageIdentifier) {
        this.inReplyToMessageIdentifier = inReplyToMessageIdentifier;
    }

    public Boolean getRequiresNotification() {
        return requiresNotification;
    }

    public void setRequiresNotification(Boolean requiresNotification) {
        this.requiresNotification = requiresNotification;
    }

    public Set<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(Set<Contact> contacts) {
        this.contacts = contacts;
    }

    public Action getAction() {
        return Action.fromCode(requiresAction);
    }

    public void setAction(Action action) {
        this.requiresAction = action == null ? null : action.getCode();
    }
}
