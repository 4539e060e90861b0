/* Stand-in for the QuickBlox SDK's QBRTCSession (not served by any registry): one call's ids and open/closed state; no media. */
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionEventsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCSession {
    private final String sessionId;
    private final Integer callerId;
    private final List<Integer> opponents;
    private final List<QBRTCSessionEventsCallback> listeners = new CopyOnWriteArrayList<>();
    private boolean closed;

    public QBRTCSession(String sessionId, Integer callerId, List<Integer> opponents) {
        this.sessionId = sessionId;
        this.callerId = callerId;
        this.opponents = Collections.unmodifiableList(
                opponents == null ? new ArrayList<Integer>() : new ArrayList<>(opponents));
    }

    public String getSessionID() {
        return sessionId;
    }

    public Integer getCallerID() {
        return callerId;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public void addSessionCallbacksListener(QBRTCSessionEventsCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionCallbacksListener(QBRTCSessionEventsCallback listener) {
        listeners.remove(listener);
    }

    public void rejectCall(Map<String, String> userInfo) {
        close();
    }

    public void hangUp(Map<String, String> userInfo) {
        close();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        for (QBRTCSessionEventsCallback listener : listeners) {
            listener.onSessionClosed(this);
        }
    }
}
