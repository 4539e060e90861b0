/* Stand-in for the QuickBlox SDK's QBSession (not served by any registry): an application session identified by its token. */
package com.quickblox.auth.session;

public class QBSession {
    private final String token;

    public QBSession(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
