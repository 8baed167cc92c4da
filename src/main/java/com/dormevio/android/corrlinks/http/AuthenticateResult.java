/*
 * Authentication response holding validation errors, an auth token and a list of accounts. It
 * exposes them through the HasAuthToken, HasAccounts and HasValidationMessages interfaces, so
 * shared code can read any response that has these parts. The getters return the stored fields as
 * they are, so a list can be null.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

public class AuthenticateResult implements HasAuthToken, HasAccounts, HasValidationMessages {
    public List<ValidationMessage> errors;
    public String authToken;
    public List<AccountSyncResult> accounts;

    @Override
    public List<AccountSyncResult> getAccounts() {
        return this.accounts;
    }

    @Override
    public String getAuthToken() {
        return this.authToken;
    }

    /**
     * Returns the field named errors; the interface name and the field name differ.
     */
    @Override
    public List<ValidationMessage> getValidationMessages() {
        return this.errors;
    }


    public void setAccounts(List<AccountSyncResult> accounts) {
        this.accounts = accounts;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setValidationMessages(List<ValidationMessage> errors) {
        this.errors = errors;
    }
}
