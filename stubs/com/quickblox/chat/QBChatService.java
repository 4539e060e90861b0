/*
 * Stand-in for the QuickBlox SDK's QBChatService (not served by any registry): chat login checked
 * against the in-process user store, plus the one video-chat signalling manager.
 */
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.TaskPerformer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class QBChatService {
    private static final QBChatService INSTANCE = new QBChatService();

    private final QBVideoChatSignalingManager signalingManager = new QBVideoChatSignalingManager();
    private boolean loggedIn;

    public static QBChatService getInstance() {
        return INSTANCE;
    }

    public void login(final QBUser credentials, QBEntityCallback<Void> callback) {
        new TaskPerformer<>(new TaskPerformer.Action<Void>() {
            @Override
            public Void run(Bundle params) throws QBResponseException {
                // Only the id and password are checked here. Unlike the SDK, no chat connection is
                // opened, so isLoggedIn turns true as soon as they match.
                QBUsers.authenticate(credentials);
                synchronized (QBChatService.this) {
                    loggedIn = true;
                }
                return null;
            }
        }).performAsync(callback);
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public synchronized void logout() {
        loggedIn = false;
    }

    public QBVideoChatSignalingManager getVideoChatWebRTCSignalingManager() {
        return signalingManager;
    }

    public static void clear() {
        INSTANCE.logout();
        INSTANCE.signalingManager.clearListeners();
    }
}
