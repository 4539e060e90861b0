/* Stand-in for the QuickBlox SDK's QBSignaling (not served by any registry): base type of a signalling channel with a remote user. */
package com.quickblox.chat;

public abstract class QBSignaling {
}
