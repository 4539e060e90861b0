package com.seldarex.fdsplug.Qchat.ui.activities.authorization;

import android.os.Bundle;

import com.seldarex.fdsplug.Chat_inner;
import com.seldarex.fdsplug.Utility.NotificationActivity;

/**
 * Opened by an accepted call: cancels the call's notification and stops AlarmRing, as Dismiss
 * does, then signs the saved account in to chat as Chat_inner does and shows the chat main screen.
 */
public class SplashActivity extends Chat_inner {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NotificationActivity.endCall(this);
        super.onCreate(savedInstanceState);
    }
}
