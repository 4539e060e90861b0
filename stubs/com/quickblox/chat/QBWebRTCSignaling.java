/*
 * Stand-in for the QuickBlox SDK's QBWebRTCSignaling (not served by any registry): the call
 * signalling channel with one remote user; call offers arriving on it go to its offer listeners.
 */
package com.quickblox.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBWebRTCSignaling extends QBSignaling {

    public interface OfferListener {
        void onCallOffer();
    }

    private final List<OfferListener> offerListeners = new CopyOnWriteArrayList<>();

    public void addOfferListener(OfferListener listener) {
        if (!offerListeners.contains(listener)) {
            offerListeners.add(listener);
        }
    }

    /** A call offer from the remote user arrives on this channel. */
    public void receiveCallOffer(String sessionId, List<Integer> opponents) {
        for (OfferListener listener : offerListeners) {
            listener.onCallOffer();
        }
    }
}
