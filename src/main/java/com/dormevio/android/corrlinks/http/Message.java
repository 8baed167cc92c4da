/*
 * A message as received: its id, the id it replies to, subject, body, sender, sent and updated
 * dates, read and active flags, and recipient inmate and group ids. The dates are Joda DateTime
 * values, converted by the adapter that ClientFactory registers.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

import org.joda.time.DateTime;

public class Message {
    public String id;
    public String inReplyTo;
    public String subject;
    public String body;
    public String from;
    public DateTime sentDate;
    public DateTime updatedDate;
    public boolean unread;
    public boolean active;
    public List<Long> inmates;
    public List<Long> groups;
}
