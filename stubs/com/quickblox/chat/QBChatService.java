/*
 * Stand-in for the QuickBlox SDK's QBChatService (not served by any registry): chat login checked
 * against the in-process user store, plus the one video-chat signalling manager.
 */
package com.quickblox.chat;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.TaskPerformer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class QBChatService {
    private static final QBChatService INSTANCE = new QBChatService();

    private final QBVideoChatSignalingManager signalingManager = new QBVideoChatSignalingManager();
    private QBUser user;

    public static QBChatService getInstance() {
        return INSTANCE;
    }

    public void login(final QBUser credentials, QBEntityCallback<Void> callback) {
        new TaskPerformer<Void>(params -> {
            if (credentials == null) {
                throw new QBResponseException("Unauthorized");
            }
            QBUser checked = QBUsers.authenticate(credentials);
            synchronized (this) {
                user = checked;
            }
            return null;
        }).performAsync(callback);
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    public synchronized void logout() {
        user = null;
    }

    public QBVideoChatSignalingManager getVideoChatWebRTCSignalingManager() {
        return signalingManager;
    }

    public static void clear() {
        INSTANCE.logout();
        INSTANCE.signalingManager.clearListeners();
    }
}
