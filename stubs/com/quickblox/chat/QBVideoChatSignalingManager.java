/*
 * Stand-in for the QuickBlox SDK's QBVideoChatSignalingManager (not served by any registry): makes
 * signalling channels and tells its listeners about each one, on the caller thread.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBVideoChatSignalingManager {
    private final List<QBVideoChatSignalingManagerListener> listeners = new CopyOnWriteArrayList<>();

    QBVideoChatSignalingManager() {
    }

    public void addSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        listeners.remove(listener);
    }

    /** Makes the channel with a remote user; createdLocally is false when the remote peer opened it. */
    public QBWebRTCSignaling createSignaling(Integer remoteUserId, boolean createdLocally) {
        QBWebRTCSignaling signaling = new QBWebRTCSignaling();
        for (QBVideoChatSignalingManagerListener listener : listeners) {
            listener.signalingCreated(signaling, createdLocally);
        }
        return signaling;
    }

    void clearListeners() {
        listeners.clear();
    }
}
