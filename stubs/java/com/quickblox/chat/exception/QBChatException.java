// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.exception;

/** An error reported by the chat service for a message. */
public class QBChatException extends Exception {

    public QBChatException() {
    }

    public QBChatException(String message) {
        super(message);
    }

    public QBChatException(String message, Throwable cause) {
        super(message, cause);
    }
}
