/* Stand-in for the QuickBlox SDK's QBSettings (not served by any registry): takes the application credentials, which the stand-ins do not need, and the context whose connection the requests check. */
package com.quickblox.auth.session;

import android.content.Context;

public class QBSettings {
    private static final QBSettings INSTANCE = new QBSettings();

    private Context context;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String authKey, String authSecret) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setAccountKey(String accountKey) {
    }
}
