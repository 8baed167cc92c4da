/*
 * Exposes a response's auth token; AuthenticateResult returns its authToken field.
 */
package com.dormevio.android.corrlinks.http;

public interface HasAuthToken {
    public String getAuthToken();
}
