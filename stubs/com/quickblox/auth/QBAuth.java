/* Stand-in for the QuickBlox SDK's QBAuth (not served by any registry): opens a new application session, with no signed-in user yet. */
package com.quickblox.auth;

import android.os.Bundle;

import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.TaskPerformer;

public class QBAuth {
    public static Performer<QBSession> createSession() {
        return new TaskPerformer<>(new TaskPerformer.Action<QBSession>() {
            @Override
            public QBSession run(Bundle params) {
                QBSessionManager.getInstance().setSessionParameters(null);
                return new QBSession();
            }
        });
    }
}
