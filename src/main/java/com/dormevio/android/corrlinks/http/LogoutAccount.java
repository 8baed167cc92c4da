/*
 * Wraps one account id for a logout request; LogoutParameters keeps a list of these.
 */
package com.dormevio.android.corrlinks.http;

public class LogoutAccount {
    public Long id;

    public LogoutAccount() {
    }

    public LogoutAccount(final Long id) {
        this.id = id;
    }
}
