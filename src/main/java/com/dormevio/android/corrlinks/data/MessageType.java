/*
 * Names the four modes of the compose screen and converts each to and from the int that travels
 * between activities. fromInt maps the int back and never returns null.
 */
package com.dormevio.android.corrlinks.data;

/**
 * What the compose screen is writing; passed between activities as its int.
 */
public enum MessageType {
    NONE(0),
    NEW(1),
    REPLY(2),
    DRAFT(3);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * Unknown values give NONE.
     */
    public static MessageType fromInt(int value) {
        for (MessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
