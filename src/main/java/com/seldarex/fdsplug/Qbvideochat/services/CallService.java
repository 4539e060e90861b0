/*
 * Runs as a started service that signs a QuickBlox user in to chat and listens for incoming video
 * calls. start() packs the user's id, e-mail and password into the intent, and onStartCommand
 * rebuilds the user from them, registers the signaling and session listeners, then logs in. When
 * QBRTCClient reports a new session, the service starts AlarmRing and posts a high-importance
 * notification whose Accept and Dismiss actions carry CALL_NOTIFICATION_ID. onDestroy removes both
 * listeners again.
 */
package com.seldarex.fdsplug.Qbvideochat.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.seldarex.fdsplug.R;
import com.seldarex.fdsplug.Utility.AlarmRing;
import com.seldarex.fdsplug.Utility.NotificationActivity;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSignaling;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

/**
 * Keeps the QuickBlox user signed in to chat and takes incoming calls: each new call session
 * rings (AlarmRing) and posts a notification to accept or dismiss it.
 */
public class CallService extends Service implements QBRTCClientSessionCallbacks {

    private static final String TAG = "CallService";
    private static final String EXTRA_ID = "qb_user_id";
    private static final String EXTRA_EMAIL = "qb_user_email";
    private static final String EXTRA_PASSWORD = "qb_user_password";
    /**
     * The same id is used for the posted notification and both of its action intents, so those
     * actions can cancel exactly this notification. A second incoming call replaces the first
     * call's notification.
     */
    public static final int CALL_NOTIFICATION_ID = 2;

    private final QBVideoChatSignalingManagerListener signalingListener = new QBVideoChatSignalingManagerListener() {
        @Override
        public void signalingCreated(QBSignaling qbSignaling, boolean createdLocally) {
            // Only signaling opened by the other side is handed to QBRTCClient, which is how a
            // remote call reaches onReceiveNewSession.
            if (!createdLocally) {
                QBRTCClient.getInstance(CallService.this).addSignaling((QBWebRTCSignaling) qbSignaling);
            }
        }
    };

    public static void start(Context context, QBUser qbUser) {
        Intent intent = new Intent(context, CallService.class);
        intent.putExtra(EXTRA_ID, qbUser.getId());
        intent.putExtra(EXTRA_EMAIL, qbUser.getEmail());
        intent.putExtra(EXTRA_PASSWORD, qbUser.getPassword());
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QBUser user = new QBUser();
        // The id was put in as an Integer, which picks putExtra's Serializable overload, so it is
        // read back with getSerializableExtra.
        user.setId((Integer) intent.getSerializableExtra(EXTRA_ID));
        user.setEmail(intent.getStringExtra(EXTRA_EMAIL));
        user.setPassword(intent.getStringExtra(EXTRA_PASSWORD));

        QBChatService chatService = QBChatService.getInstance();
        // Both listeners are registered before login, so a call arriving right after login is not
        // missed.
        chatService.getVideoChatWebRTCSignalingManager().addSignalingManagerListener(signalingListener);
        QBRTCClient.getInstance(this).addSessionCallbacksListener(this);
        chatService.login(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                Log.d(TAG, "chat login done");
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "chat login failed: " + e.getMessage());
            }
        });
        // If the system kills the service, it restarts it with this same intent, so the user can
        // be rebuilt and logged in again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
        // The ringing runs in its own service and keeps going after this method returns, until
        // something stops it, such as NotificationActivity.endCall.
        startService(new Intent(this, AlarmRing.class));

        String channelId = getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating one that already exists has no
        // further effect, so doing it on every call is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Incoming video call")
                .addAction(0, "Accept", NotificationActivity.getAcceptIntent(CALL_NOTIFICATION_ID, this, channelId))
                .addAction(0, "Dismiss", NotificationActivity.getDismissIntent(CALL_NOTIFICATION_ID, this, channelId));
        notificationManager.notify(CALL_NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().removeSignalingManagerListener(signalingListener);
        QBRTCClient.getInstance(this).removeSessionsCallbacksListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only ever started, never bound.
        return null;
    }
}
