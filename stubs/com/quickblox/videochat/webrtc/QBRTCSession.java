/* Stand-in for the QuickBlox SDK's QBRTCSession (not served by any registry): one call's ids; no media. */
package com.quickblox.videochat.webrtc;

import java.util.ArrayList;
import java.util.List;

public class QBRTCSession {
    private final String sessionId;
    private final Integer callerId;
    private final List<Integer> opponents;

    public QBRTCSession(String sessionId, Integer callerId, List<Integer> opponents) {
        this.sessionId = sessionId;
        this.callerId = callerId;
        this.opponents = opponents == null ? new ArrayList<Integer>() : new ArrayList<>(opponents);
    }

    @Override
    public String toString() {
        return "QBRTCSession " + sessionId + " from " + callerId + " to " + opponents;
    }
}
