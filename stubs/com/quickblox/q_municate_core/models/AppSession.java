/* Stand-in for the chat core library's AppSession (not served by any registry): remembers the app's QuickBlox user and signs it out on close. */
package com.quickblox.q_municate_core.models;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;

public class AppSession {
    private static AppSession session;

    private QBUser user;

    private AppSession() {
    }

    public static synchronized AppSession getSession() {
        if (session == null) {
            session = new AppSession();
        }
        return session;
    }

    /** Makes sure the session exists; a user already held is kept. */
    public static void load() {
        getSession();
    }

    public synchronized void updateUser(QBUser user) {
        this.user = user;
    }

    public synchronized QBUser getUser() {
        return user;
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    /** Forgets the user and signs QuickBlox out (user session and chat). */
    public void closeAndClear() {
        synchronized (this) {
            user = null;
        }
        QBSessionManager.getInstance().setSessionParameters(null);
        QBChatService.getInstance().logout();
    }

    public static synchronized void clear() {
        session = null;
    }
}
