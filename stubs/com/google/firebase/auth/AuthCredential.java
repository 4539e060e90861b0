/* Stand-in for Firebase Auth's AuthCredential (not served by any registry here): an e-mail and password pair. */
package com.google.firebase.auth;

public class AuthCredential {
    private final String email;
    private final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }

    String getEmail() {
        return email;
    }

    String getPassword() {
        return password;
    }
}
