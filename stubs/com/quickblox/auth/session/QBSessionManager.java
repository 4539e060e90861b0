/*
 * Stand-in for the QuickBlox SDK's QBSessionManager (not served by any registry): the current
 * session and, once a user signs in, that user's parameters.
 */
package com.quickblox.auth.session;

public class QBSessionManager {
    private static final QBSessionManager INSTANCE = new QBSessionManager();

    private QBSession session;
    private QBSessionParameters parameters;

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized QBSession getSession() {
        return session;
    }

    /** Starts a new session; it has no signed-in user yet. */
    public synchronized void setSession(QBSession session) {
        this.session = session;
        this.parameters = null;
    }

    /** Null until a user signs in, and again after sign-out. */
    public synchronized QBSessionParameters getSessionParameters() {
        return parameters;
    }

    public synchronized void setSessionParameters(QBSessionParameters parameters) {
        this.parameters = parameters;
    }

    public static void clear() {
        synchronized (INSTANCE) {
            INSTANCE.session = null;
            INSTANCE.parameters = null;
        }
    }
}
