// Stand-in for the result of a Firebase Auth sign-in: the user it signed in.
package com.google.firebase.auth;

/**
 * A class here, unlike the library's interface.
 */
public final class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
