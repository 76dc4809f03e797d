// Stand-in for the Adjust SDK 4.x (com.adjust.sdk): an event named by its token.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
