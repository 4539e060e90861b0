/* Stand-in for the QuickBlox SDK's QBSessionParameters (not served by any registry): who is signed in on the current session. */
package com.quickblox.auth.session;

public class QBSessionParameters {
    private final Integer userId;
    private final String userEmail;

    public QBSessionParameters(Integer userId, String userEmail) {
        this.userId = userId;
        this.userEmail = userEmail;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
