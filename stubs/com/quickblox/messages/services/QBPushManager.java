/*
 * Stand-in for the QuickBlox SDK's QBPushManager (not served by any registry): records a push
 * token per signed-in user and tells listeners, on the main looper, how subscribing went.
 */
package com.quickblox.messages.services;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSessionParameters;
import com.quickblox.core.server.TaskPerformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBPushManager {

    public interface QBSubscribeListener {
        void onSubscriptionCreated();

        void onSubscriptionError(Exception e, int resultCode);

        void onSubscriptionDeleted(boolean success);
    }

    private static final QBPushManager INSTANCE = new QBPushManager();

    private final List<QBSubscribeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, String> tokens = new HashMap<>();

    public static QBPushManager getInstance() {
        return INSTANCE;
    }

    public void addListener(QBSubscribeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void subscribe(String deviceToken) {
        Integer userId = currentUserId();
        if (userId == null) {
            final Exception e = new Exception("No signed-in user to subscribe");
            notifyListeners(l -> l.onSubscriptionError(e, -1));
            return;
        }
        if (deviceToken == null || deviceToken.isEmpty()) {
            final Exception e = new Exception("Device token is empty");
            notifyListeners(l -> l.onSubscriptionError(e, -1));
            return;
        }
        synchronized (tokens) {
            tokens.put(userId, deviceToken);
        }
        notifyListeners(QBSubscribeListener::onSubscriptionCreated);
    }

    public boolean isSubscribedToPushes() {
        Integer userId = currentUserId();
        synchronized (tokens) {
            return userId != null && tokens.containsKey(userId);
        }
    }

    public static void clear() {
        INSTANCE.listeners.clear();
        synchronized (INSTANCE.tokens) {
            INSTANCE.tokens.clear();
        }
    }

    private interface Event {
        void deliver(QBSubscribeListener listener);
    }

    private void notifyListeners(final Event event) {
        final List<QBSubscribeListener> targets = new ArrayList<>(listeners);
        TaskPerformer.postToMain(() -> {
            for (QBSubscribeListener listener : targets) {
                event.deliver(listener);
            }
        });
    }

    private static Integer currentUserId() {
        QBSessionParameters parameters = QBSessionManager.getInstance().getSessionParameters();
        return parameters == null ? null : parameters.getUserId();
    }
}
