// Stand-in for the Adjust attribution SDK's event (com.adjust.sdk.AdjustEvent).
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
