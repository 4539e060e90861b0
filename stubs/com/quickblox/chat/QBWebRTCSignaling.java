/*
 * Stand-in for the QuickBlox SDK's QBWebRTCSignaling (not served by any registry): the call
 * signalling channel with one remote user; call offers arriving on it go to its offer listeners.
 */
package com.quickblox.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBWebRTCSignaling extends QBSignaling {

    public interface OfferListener {
        void onCallOffer(QBWebRTCSignaling from, String sessionId, List<Integer> opponents);
    }

    private final Integer remoteUserId;
    private final List<OfferListener> offerListeners = new CopyOnWriteArrayList<>();

    public QBWebRTCSignaling(Integer remoteUserId) {
        if (remoteUserId == null) {
            throw new IllegalArgumentException("remote user id is required");
        }
        this.remoteUserId = remoteUserId;
    }

    public Integer getRemoteUserId() {
        return remoteUserId;
    }

    public void addOfferListener(OfferListener listener) {
        if (listener != null && !offerListeners.contains(listener)) {
            offerListeners.add(listener);
        }
    }

    /** A call offer from the remote user arrives on this channel. */
    public void receiveCallOffer(String sessionId, List<Integer> opponents) {
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("session id is required");
        }
        List<Integer> copy = Collections.unmodifiableList(
                opponents == null ? new ArrayList<Integer>() : new ArrayList<>(opponents));
        for (OfferListener listener : offerListeners) {
            listener.onCallOffer(this, sessionId, copy);
        }
    }
}
