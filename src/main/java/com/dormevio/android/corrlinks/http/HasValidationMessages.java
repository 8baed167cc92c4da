/*
 * Exposes a response's validation messages; AuthenticateResult and MultipleAccountResult return
 * their errors lists.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

public interface HasValidationMessages {
    public List<ValidationMessage> getValidationMessages();
}
