/*
 * Stand-in for the QuickBlox SDK's QBRTCClient (not served by any registry): turns call offers on
 * the signalling channels it was given into sessions and announces them on the main looper.
 */
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.core.server.TaskPerformer;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import org.webrtc.EglBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCClient {
    private static QBRTCClient instance;

    private final List<QBRTCClientSessionCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final QBWebRTCSignaling.OfferListener offerListener = new QBWebRTCSignaling.OfferListener() {
        @Override
        public void onCallOffer() {
            // Each offer gives an empty session here, unlike the QuickBlox client, which builds
            // the session from the offer's caller, opponents and conference type.
            final QBRTCSession session = new QBRTCSession();
            final List<QBRTCClientSessionCallbacks> targets = new ArrayList<>(callbacks);
            TaskPerformer.postToMain(new Runnable() {
                @Override
                public void run() {
                    for (QBRTCClientSessionCallbacks target : targets) {
                        target.onReceiveNewSession(session);
                    }
                }
            });
        }
    };
    private EglBase eglBase;

    private QBRTCClient() {
    }

    public static synchronized QBRTCClient getInstance(Context context) {
        if (instance == null) {
            instance = new QBRTCClient();
        }
        return instance;
    }

    public void addSignaling(QBWebRTCSignaling signaling) {
        signaling.addOfferListener(offerListener);
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public void removeSessionsCallbacksListener(QBRTCClientSessionCallbacks listener) {
        callbacks.remove(listener);
    }

    public synchronized EglBase getEglContext() {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        return eglBase;
    }

    /** Drops the client, its listeners and its EGL handle; the next getInstance makes a new one. */
    public static synchronized void clear() {
        if (instance != null) {
            instance.callbacks.clear();
            if (instance.eglBase != null) {
                instance.eglBase.release();
            }
            instance = null;
        }
    }
}
