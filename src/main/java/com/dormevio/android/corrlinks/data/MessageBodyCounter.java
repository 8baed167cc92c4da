package com.dormevio.android.corrlinks.data;

/**
 * Measures a message body the way its limits count it: line breaks normalized to "\n", outer
 * whitespace trimmed; a null body counts as empty.
 */
public class MessageBodyCounter {
    private final String normalizedBody;

    public MessageBodyCounter(String body) {
        this.normalizedBody = body == null ? "" : body.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    public String getNormalizedBody() {
        return normalizedBody;
    }

    public int getLength() {
        return normalizedBody.length();
    }

    public int getLineCount() {
        return normalizedBody.isEmpty() ? 0 : normalizedBody.split("\n", -1).length;
    }
}
