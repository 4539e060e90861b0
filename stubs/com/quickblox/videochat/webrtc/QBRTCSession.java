/* Stand-in for the QuickBlox SDK's QBRTCSession (not served by any registry): one call; no media. */
package com.quickblox.videochat.webrtc;

public class QBRTCSession {
}
