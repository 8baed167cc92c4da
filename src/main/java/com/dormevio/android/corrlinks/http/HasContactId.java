/*
 * Read access to a contact's inmate id and group id, both nullable Long values.
 */
package com.dormevio.android.corrlinks.http;

public interface HasContactId {
    public Long getInmateId();

    public Long getGroupId();
}
