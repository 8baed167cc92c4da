/*
 * Holds the two contact ids, inmateId and groupId, as nullable Longs.
 */
package com.dormevio.android.corrlinks.http;

public class ContactBase {
    public Long inmateId;
    public Long groupId;
}
