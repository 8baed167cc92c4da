/*
 * Request body for an error report, carrying the error, its text and the reporting device's client
 * id.
 */
package com.dormevio.android.corrlinks.http;

public class ReportErrorParameters {
    public String error;
    public String text;
    public String clientDeviceId;
}
