/*
 * Plain data holder for one account's sync result, as filled from a server response. It carries
 * identity, balance, a sync token, validation errors, contacts, the inbox, sent, draft and short
 * message lists, and the account flags. It has no logic.
 */
package com.dormevio.android.corrlinks.http;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;

public class AccountSyncResult {
    public long id;
    public String lastName;
    public String firstName;
    public String loginName;
    public BigDecimal balance;
    public String syncToken;
    public List<ValidationMessage> errors;
    public List<Contact> contacts;
    public List<Message> inbox;
    public List<Message> sent;
    public List<Message> drafts;
    public List<ShortMessage> shortMessages;
    public List<String> savedIds;
    /**
     * These flags are boxed Booleans, so a value missing from the response stays null rather than
     * becoming false.
     */
    public Boolean isMoreAvailable;
    public Boolean enableNotifications;
    public Boolean canRenewPremier;
    public DateTime subscriptionExpirationDate;
}
