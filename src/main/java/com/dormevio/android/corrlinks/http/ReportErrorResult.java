/*
 * Response holder whose only content is a list of validation messages.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

public class ReportErrorResult {
    public List<ValidationMessage> errors;
}
