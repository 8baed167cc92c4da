/*
 * Message change actions with numeric codes. @SerializedName makes Gson write and read them as "3"
 * and "4" rather than by their names. fromValue turns an integer code back into an action.
 */
package com.dormevio.android.corrlinks.http;

import com.google.gson.annotations.SerializedName;

public enum  MessageChangeAction {
    @SerializedName("3") MARK_AS_READ(3),
    @SerializedName("4") DELETE(4);

    private final int value;
    MessageChangeAction(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * fromValue(4) returns DELETE. fromValue(5) or fromValue(null) returns null, so callers must
     * handle a null action.
     */
    public static MessageChangeAction fromValue(final Integer value) {
        if (value == null)
            return null;

        switch (value) {
            case 3:
                return MARK_AS_READ;
            case 4:
                return DELETE;
            default:
                return null;
        }
    }
}
