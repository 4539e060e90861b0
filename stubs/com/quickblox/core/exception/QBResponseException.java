/* Stand-in for the QuickBlox SDK's QBResponseException (not served by any registry): a failed request, carrying its reason as the message. */
package com.quickblox.core.exception;

public class QBResponseException extends Exception {
    public QBResponseException(String message) {
        super(message);
    }
}
