package com.seldarex.fdsplug.Qchat.ui.activities.authorization;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seldarex.fdsplug.Chat_inner;
import com.seldarex.fdsplug.Utility.AlarmRing;
import com.seldarex.fdsplug.Utility.NotificationActivity;

/**
 * Opened by an accepted call: cancels the call's notification and stops AlarmRing, as Dismiss
 * does, then signs the saved account in to chat as Chat_inner does and shows the chat main screen.
 */
public class SplashActivity extends Chat_inner {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int notificationId = getIntent().getIntExtra(NotificationActivity.NOTIFICATION_ID, -1);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        stopService(new Intent(this, AlarmRing.class));

        super.onCreate(savedInstanceState);
    }
}
