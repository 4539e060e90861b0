/* Stand-in for the QuickBlox SDK's QBVideoChatSignalingManagerListener (not served by any registry): told when a signalling channel is created. */
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBSignaling;

public interface QBVideoChatSignalingManagerListener {
    void signalingCreated(QBSignaling qbSignaling, boolean createdLocally);
}
