/*
 * Data holder for one validation message: a key with arguments, a message text, and warning and
 * learn-more flags.
 */
package com.dormevio.android.corrlinks.http;

import java.util.List;

public class ValidationMessage {
    public String key;
    public List<Object> args;
    public boolean learnMore;
    public boolean warning;
    public String message;

    /**
     * Prints only the key and the two flags, leaving out args and message.
     */
    @Override
    public String toString() {
        return "ValidationMessage{" +
                "key='" + key + '\'' +
                ", learnMore=" + learnMore +
                ", warning=" + warning +
                '}';
    }
}
