/*
 * Data holder for a status reply: product, version, an action and a title and message to present.
 */
package com.dormevio.android.corrlinks.http;

public class StatusResponse {
    public String version;
    public String product;
    public String action;
    public String title;
    public String message;
}
