package com.pririvo.mvp.model.entity;

/**
 * Holds one message string ("update", ...), returned unchanged by getMessage.
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
