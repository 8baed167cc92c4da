/*
 * Holds the request data for saving a message: an id, an optional reply target, subject, body, a
 * save action, a client id and a list of recipient contacts. Callers set fields through the fluent
 * Builder and then call build(), which copies each builder field into a new instance. Recipients
 * are added one at a time as ContactBase entries, each carrying either a group id or an inmate id.
 */
package com.dormevio.android.corrlinks.http;

import java.util.ArrayList;
import java.util.List;

public class SaveParameters {

    public String id;
    public String inReplyTo;
    public List<ContactBase> contacts;
    public String subject;
    public String body;
    public MessageSaveAction action;
    public String clientId;


    /**
     * The public no-argument constructor leaves every field null, including contacts.
     */
    public SaveParameters() { }
    /**
     * Assigns the builder's own contacts list rather than a copy, so contacts added through the
     * same builder after build() also appear in the built object.
     */
    private SaveParameters(Builder builder) {
        id = builder.id;
        inReplyTo = builder.inReplyTo;
        contacts = builder.contacts;
        subject = builder.subject;
        body = builder.body;
        action = builder.action;
        clientId = builder.clientId;
    }


    public static final class Builder {
        private String id;
        private String inReplyTo;
        /**
         * Starts empty so that addGroupId and addInmateId can append without a null check.
         */
        private List<ContactBase> contacts = new ArrayList<>();
        private String subject;
        private String body;
        private MessageSaveAction action;
        private String clientId;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder inReplyTo(String val) {
            inReplyTo = val;
            return this;
        }

        /**
         * The group id takes priority: a contact with group id 7 and inmate id 42 adds one entry
         * with only groupId 7. If val is null or both ids are null, nothing is added and the
         * builder is returned unchanged.
         */
        public Builder addContact(HasContactId val) {
            if (val != null) {
                Long groupId = val.getGroupId();
                if (groupId != null) return addGroupId(groupId);
                Long inmateId = val.getInmateId();
                if (inmateId != null) return addInmateId(inmateId);
            }
            return this;
        }

        /**
         * Each call appends a new entry without checking for duplicates, and a null val is still
         * appended as an entry with no id.
         */
        public Builder addGroupId(Long val) {
            ContactBase contact = new ContactBase();
            contact.groupId = val;
            contacts.add(contact);
            return this;
        }

        public Builder addInmateId(Long val) {
            ContactBase contact = new ContactBase();
            contact.inmateId = val;
            contacts.add(contact);
            return this;
        }

        public Builder subject(String val) {
            subject = val;
            return this;
        }

        public Builder body(String val) {
            body = val;
            return this;
        }

        public Builder action(MessageSaveAction val) {
            action = val;
            return this;
        }

        /**
         * Converts the numeric form through MessageSaveAction.fromValue, so the stored action is
         * whatever that lookup returns.
         */
        public Builder action(Integer val) {
            action = MessageSaveAction.fromValue(val);
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        public SaveParameters build() {
            return new SaveParameters(this);
        }
    }
}
