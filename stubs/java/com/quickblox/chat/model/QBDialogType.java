// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.model;

/** Dialog kinds with their REST codes. */
public enum QBDialogType {
    PUBLIC_GROUP(1),
    GROUP(2),
    PRIVATE(3);

    private final int code;

    QBDialogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The type with that code, or null. */
    public static QBDialogType parseByCode(int code) {
        for (QBDialogType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return null;
    }
}
