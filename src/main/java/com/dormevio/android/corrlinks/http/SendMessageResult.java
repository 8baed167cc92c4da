/*
 * Result of sending a message: the server-side id, the echoed client id and any validation errors.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

public class SendMessageResult implements HasValidationMessages {
    public String id;
    public String clientId;
    public List<ValidationMessage> errors;

    /**
     * Exposes errors through HasValidationMessages, so callers can handle it the same way as other
     * results that carry validation messages.
     */
    @Override
    public List<ValidationMessage> getValidationMessages() {
        return errors;
    }
}
