/* Test hook for the QuickBlox and chat-library stand-ins (no counterpart in any SDK): empties every in-process store. */
package com.quickblox.core;

import com.quickblox.chat.QBChatService;
import com.quickblox.content.QBContent;
import com.quickblox.messages.services.QBPushManager;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.videochat.webrtc.QBRTCClient;

public class QBStandIn {
    public static void reset() {
        QBUsers.clear();
        QBContent.clear();
        QBPushManager.clear();
        QBChatService.clear();
        QBRTCClient.clear();
        AppSession.clear();
    }
}
