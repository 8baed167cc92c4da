/*
 * Logout request body listing the accounts to log out. The Builder starts with an empty ArrayList,
 * and addAccount wraps each id in a LogoutAccount and appends it. accounts(list) replaces that
 * list, so later addAccount calls need the new list to be mutable. build passes the builder's list
 * on without copying it, so adding accounts after build also changes the built object.
 */
package com.dormevio.android.corrlinks.http;

import java.util.ArrayList;
import java.util.List;

public class LogoutParameters {
    public List<LogoutAccount> accounts;

    public LogoutParameters() {
    }

    private LogoutParameters(Builder builder) {
        this.accounts = builder.accounts;
    }

    public static class Builder {
        private List<LogoutAccount> accounts;

        public Builder() {
            this.accounts = new ArrayList<>();
        }

        public Builder accounts(List<LogoutAccount> val) {
            this.accounts = val;

            return this;
        }

        public Builder addAccount(Long val) {
            this.accounts.add(new LogoutAccount(val));

            return this;
        }

        public LogoutParameters build() {
            return new LogoutParameters(this);
        }
    }
}
