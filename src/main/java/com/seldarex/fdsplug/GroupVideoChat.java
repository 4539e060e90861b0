/*
 * Sets up the QuickBlox SDK from the credentials in Global, routes remotely created WebRTC
 * signaling into the RTC client, and prepares a surface view for video. The session callbacks have
 * empty bodies, so session events reaching this activity have no effect here.
 */
package com.seldarex.fdsplug;

import android.app.Activity;
import android.os.Bundle;

import com.androidquery.util.AQUtility;
import com.seldarex.fdsplug.Utility.Global;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSignaling;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionEventsCallback;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;

import java.util.Map;

import org.webrtc.EglBase;

public class GroupVideoChat extends Activity implements QBRTCSessionEventsCallback
{
    QBRTCSurfaceView surfaceView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById; otherwise surfaceView would be null and the
        // init call below would throw.
        setContentView(R.layout.groupvideochat);
        surfaceView = findViewById(R.id.surface_view);

        // The SDK settings are applied before the next step touches QBChatService's signaling
        // manager.
        QBSettings.getInstance().init(GroupVideoChat.this, Global.app_id, Global.auth_key, Global.auth_secret);
        QBSettings.getInstance().setAccountKey(Global.acc_key);

        // Hand remotely created signaling channels to the RTC client
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addSignalingManagerListener(new QBVideoChatSignalingManagerListener()
        {
            @Override
            public void signalingCreated(QBSignaling qbSignaling, boolean createdLocally)
            {
                // This listener leaves signaling created on this device alone; only remote
                // signaling is cast to QBWebRTCSignaling and added to the client.
                if (!createdLocally)
                {
                    QBRTCClient.getInstance(GroupVideoChat.this).addSignaling((QBWebRTCSignaling) qbSignaling);
                }
            }
        });

        EglBase eglBase = QBRTCClient.getInstance(AQUtility.getContext()).getEglContext();
        // The view renders with the RTC client's EGL context, and the null argument registers no
        // renderer event callback.
        surfaceView.init(eglBase.getEglBaseContext(), null);
    }

    @Override
    public void onSessionClosed(QBRTCSession qbrtcSession) {

    }

    @Override
    public void onCallRejectByUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {

    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {

    }

    @Override
    public void onCallAcceptByUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {

    }

    @Override
    public void onUserNotAnswer(QBRTCSession qbrtcSession, Integer integer) {

    }
}
