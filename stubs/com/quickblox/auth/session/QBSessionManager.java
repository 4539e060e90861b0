/* Stand-in for the QuickBlox SDK's QBSessionManager (not served by any registry): the parameters of the user signed in on the current session. */
package com.quickblox.auth.session;

public class QBSessionManager {
    private static final QBSessionManager INSTANCE = new QBSessionManager();

    private QBSessionParameters parameters;

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    /** Null until a user signs in, and again after sign-out or a new session. */
    public synchronized QBSessionParameters getSessionParameters() {
        return parameters;
    }

    public synchronized void setSessionParameters(QBSessionParameters parameters) {
        this.parameters = parameters;
    }
}
