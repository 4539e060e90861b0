/* Stand-in for the QuickBlox SDK's QBSession (not served by any registry): an application session. */
package com.quickblox.auth.session;

public class QBSession {
}
