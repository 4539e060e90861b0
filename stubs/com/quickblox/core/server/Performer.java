/* Stand-in for the QuickBlox SDK's Performer (not served by any registry): a request that can be run synchronously or with a callback. */
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public interface Performer<T> {
    void performAsync(QBEntityCallback<T> callback);

    T perform() throws QBResponseException;
}
