/*
 * Stand-in for Firebase Auth's FirebaseAuth (not served by any registry here): e-mail/password
 * accounts kept in memory, answering with completed Play services Tasks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    private static final String EMAIL_IN_USE = "The email address is already in use by another account.";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firebase Auth, which rejects a malformed e-mail or a password shorter than six
     * characters, this stub accepts any e-mail and password; only an e-mail already taken,
     * compared without case, fails.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) {
            return Tasks.forException(new Exception(EMAIL_IN_USE));
        }
        final FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email, password);
        accounts.put(key, user);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        final FirebaseUser user = accounts.get(email.toLowerCase(Locale.ROOT));
        if (user == null || !user.hasPassword(password)) {
            return Tasks.forException(new Exception(WRONG_PASSWORD));
        }
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Test hook: forgets every account and the current user. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.accounts.clear();
            INSTANCE.currentUser = null;
        }
    }
}
