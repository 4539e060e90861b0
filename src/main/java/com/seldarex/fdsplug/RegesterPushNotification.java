package com.seldarex.fdsplug;

import android.content.Context;
import android.preference.PreferenceManager;

import com.seldarex.fdsplug.Utility.SessionManager;
import com.quickblox.messages.services.QBPushManager;

/**
 * Subscribes the saved device token for QuickBlox push messages; QBPushManager's listeners hear
 * how it went.
 */
public class RegesterPushNotification {
    Context context;

    public RegesterPushNotification(Context context) {
        this.context = context;
    }

    public void RegesterPush() {
        String token = SessionManager.get_device_token(PreferenceManager.getDefaultSharedPreferences(context));
        QBPushManager.getInstance().subscribe(token);
    }
}
