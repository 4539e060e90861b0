/*
 * Stand-in for the QuickBlox SDK's QBPushManager (not served by any registry): records which
 * signed-in users subscribed a push token and tells listeners, on the main looper, how it went.
 */
package com.quickblox.messages.services;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.server.TaskPerformer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPushManager {

    public interface QBSubscribeListener {
        void onSubscriptionCreated();

        void onSubscriptionError(Exception e, int resultCode);

        void onSubscriptionDeleted(boolean success);
    }

    private static final QBPushManager INSTANCE = new QBPushManager();

    private final List<QBSubscribeListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> subscribed = new HashSet<>();

    public static QBPushManager getInstance() {
        return INSTANCE;
    }

    public void addListener(QBSubscribeListener listener) {
        listeners.add(listener);
    }

    public void subscribe(String deviceToken) {
        final Exception error = deviceToken.isEmpty() ? new Exception("Device token is empty") : null;
        if (error == null) {
            synchronized (subscribed) {
                subscribed.add(currentUserId());
            }
        }
        final List<QBSubscribeListener> targets = new ArrayList<>(listeners);
        TaskPerformer.postToMain(new Runnable() {
            @Override
            public void run() {
                for (QBSubscribeListener listener : targets) {
                    if (error == null) {
                        listener.onSubscriptionCreated();
                    } else {
                        listener.onSubscriptionError(error, -1);
                    }
                }
            }
        });
    }

    public boolean isSubscribedToPushes() {
        Integer userId = currentUserId();
        synchronized (subscribed) {
            return subscribed.contains(userId);
        }
    }

    public static void clear() {
        INSTANCE.listeners.clear();
        synchronized (INSTANCE.subscribed) {
            INSTANCE.subscribed.clear();
        }
    }

    private static Integer currentUserId() {
        return QBSessionManager.getInstance().getSessionParameters().getUserId();
    }
}
