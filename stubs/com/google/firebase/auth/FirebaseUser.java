/* Stand-in for Firebase Auth's FirebaseUser (not served by any registry here): an in-memory account with a uid, e-mail and password. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public synchronized Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equalsIgnoreCase(credential.getEmail()) || !password.equals(credential.getPassword())) {
            return Tasks.forException(new Exception(FirebaseAuth.WRONG_PASSWORD));
        }
        return Tasks.forResult(null);
    }

    /**
     * Unlike Firebase Auth, this stub accepts any new password, even one shorter than six
     * characters, and never fails.
     */
    public synchronized Task<Void> updatePassword(String newPassword) {
        password = newPassword;
        return Tasks.forResult(null);
    }

    synchronized boolean hasPassword(String candidate) {
        return password.equals(candidate);
    }
}
