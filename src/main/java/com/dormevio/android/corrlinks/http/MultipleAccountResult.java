/*
 * Response carrying several account sync results in the field named list, plus validation errors.
 * Both are returned as they are and can be null.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

public class MultipleAccountResult implements HasAccounts, HasValidationMessages {
    public List<AccountSyncResult> list;
    public List<ValidationMessage> errors;

    @Override
    public List<AccountSyncResult> getAccounts() {
        return this.list;
    }

    @Override
    public List<ValidationMessage> getValidationMessages() {
        return this.errors;
    }
}
