/* Stand-in for the QuickBlox SDK's QBSettings (not served by any registry): holds the application credentials a session needs. */
package com.quickblox.auth.session;

import android.content.Context;

public class QBSettings {
    private static final QBSettings INSTANCE = new QBSettings();

    private String appId;
    private String authKey;
    private String authSecret;
    private String accountKey;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, String authKey, String authSecret) {
        this.appId = appId;
        this.authKey = authKey;
        this.authSecret = authSecret;
    }

    public synchronized void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public synchronized boolean isInitialized() {
        return notEmpty(appId) && notEmpty(authKey) && notEmpty(authSecret);
    }

    public static void clear() {
        synchronized (INSTANCE) {
            INSTANCE.appId = null;
            INSTANCE.authKey = null;
            INSTANCE.authSecret = null;
            INSTANCE.accountKey = null;
        }
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
