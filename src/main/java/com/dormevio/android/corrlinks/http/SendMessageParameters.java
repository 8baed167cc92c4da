/*
 * Holds the request data for sending a message from one account: recipients, subject, body, an
 * expected cost, a client id, an optional reply target and a draft flag. The Builder collects the
 * values, and its contact helpers turn each recipient into a ContactBase that holds exactly one of
 * a group id or an inmate id. build() passes the builder to the private constructor, which copies
 * every field, sharing the contacts list reference.
 */
package com.dormevio.android.corrlinks.http;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SendMessageParameters {

    /**
     * Primitive, so it is 0 when the builder never sets it.
     */
    public long accountId;
    public String id;
    public String inReplyTo;
    public List<ContactBase> contacts;
    public String subject;
    public String body;
    /**
     * A BigDecimal, so the amount keeps exact decimal digits (for example 0.35) instead of a
     * binary fraction.
     */
    public BigDecimal expectedCost;
    public String clientId;
    /**
     * Primitive, so it defaults to false.
     */
    public boolean isDraft;


    /**
     * The contacts list is assigned, not copied, so later changes through the builder show up in
     * the built object.
     */
    private SendMessageParameters(Builder builder) {
        accountId = builder.accountId;
        id = builder.id;
        inReplyTo = builder.inReplyTo;
        contacts = builder.contacts;
        subject = builder.subject;
        body = builder.body;
        expectedCost = builder.expectedCost;
        clientId = builder.clientId;
        isDraft = builder.isDraft;
    }


    public static final class Builder {
        private long accountId;
        private String id;
        private String inReplyTo;
        private List<ContactBase> contacts = new ArrayList<>();
        private String subject;
        private String body;
        private BigDecimal expectedCost;
        private String clientId;
        private boolean isDraft;

        public Builder() {
        }

        public Builder accountId(long val) {
            accountId = val;
            return this;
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
         * Replaces the builder's list, so contacts added before this call are dropped. Later add
         * calls append to the supplied list.
         */
        public Builder contacts(List<ContactBase> val) {
            contacts = val;
            return this;
        }

        /**
         * The group id wins when both ids are set: a contact with groupId 3 and inmateId 9 yields
         * one entry with groupId 3. A null val, or one with neither id, adds nothing.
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
         * Creates a new ContactBase per call and appends it without checking duplicates; a null id
         * still adds an empty entry.
         */
        public Builder addGroupId(Long groupId) {
            ContactBase contact = new ContactBase();
            contact.groupId = groupId;
            contacts.add(contact);
            return this;
        }

        public Builder addInmateId(Long inmateId) {
            ContactBase contact = new ContactBase();
            contact.inmateId = inmateId;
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

        public Builder expectedCost(BigDecimal val) {
            expectedCost = val;
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        public Builder isDraft(boolean val) {
            isDraft = val;
            return this;
        }

        public SendMessageParameters build() {
            return new SendMessageParameters(this);
        }
    }
}
