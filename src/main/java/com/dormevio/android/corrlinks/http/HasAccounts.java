/*
 * Lets code read the account list from any response that carries one, such as AuthenticateResult
 * and MultipleAccountResult.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

public interface HasAccounts {
    public List<AccountSyncResult> getAccounts();
}
