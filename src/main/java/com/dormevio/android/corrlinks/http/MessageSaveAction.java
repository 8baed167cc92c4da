/*
 * Message save actions with numeric codes. The single value SAVE_DRAFT is written by Gson as "1",
 * and fromValue turns the code back into an action.
 */
package com.dormevio.android.corrlinks.http;

import com.google.gson.annotations.SerializedName;

public enum MessageSaveAction {
    @SerializedName("1") SAVE_DRAFT(1);

    private final int value;

    MessageSaveAction(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * fromValue(1) returns SAVE_DRAFT; null, or any other number, returns null.
     */
    public static MessageSaveAction fromValue(final Integer value) {
        if (value == null)
            return null;

        switch (value) {
            case 1:
                return SAVE_DRAFT;
            default:
                return null;
        }
    }
}
