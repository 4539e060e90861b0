/* Stand-in for the QuickBlox SDK's QBAuth (not served by any registry): opens an application session once the settings are initialised. */
package com.quickblox.auth;

import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.TaskPerformer;

import java.util.UUID;

public class QBAuth {
    public static Performer<QBSession> createSession() {
        return new TaskPerformer<>(params -> {
            if (!QBSettings.getInstance().isInitialized()) {
                throw new QBResponseException("QuickBlox settings are not initialised");
            }
            QBSession session = new QBSession(UUID.randomUUID().toString());
            QBSessionManager.getInstance().setSession(session);
            return session;
        });
    }
}
