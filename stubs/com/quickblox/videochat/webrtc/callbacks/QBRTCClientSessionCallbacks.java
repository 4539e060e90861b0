/* Stand-in for the QuickBlox SDK's QBRTCClientSessionCallbacks (not served by any registry): told about each incoming call session. */
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

public interface QBRTCClientSessionCallbacks {
    void onReceiveNewSession(QBRTCSession session);
}
