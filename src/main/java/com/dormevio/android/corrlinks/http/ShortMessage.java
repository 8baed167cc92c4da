/*
 * Data holder for one short message: direction, read state, active flag, recipient inmate ids,
 * reply target, body, and Joda-Time sent and updated timestamps.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

import org.joda.time.DateTime;

public class ShortMessage {

    public String id;
    public DateTime sentDate;
    public boolean active;
    public boolean incoming;
    public List<Long> inmates;
    public boolean unread;
    public String inReplyTo;
    public String body;
    public DateTime updatedDate;
}
