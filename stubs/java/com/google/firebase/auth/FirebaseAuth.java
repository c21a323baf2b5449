// Stand-in for Firebase Authentication (one default instance). No Firebase service is reachable
// here: signInWithCredential accepts a Google credential whose ID token belongs to an account that
// Google sign-in (its stand-in, GoogleSignIn) returned in this process and has not forgotten, and
// makes that account the current user (uid = account id, same display name and photo, ID token =
// that Google ID token). Any other credential fails with FirebaseException and leaves the current
// user as it was. Signed out until then; signOut clears the current user. Tasks come back complete.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Always available here, whereas the library's getInstance throws IllegalStateException while
     * the default FirebaseApp is not initialized.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) {
            return Tasks.forException(new IllegalArgumentException("credential must not be null"));
        }
        if (!GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider())) {
            return Tasks.forException(new FirebaseException(
                "Provider " + credential.getProvider() + " is not enabled."));
        }
        GoogleSignInAccount account = GoogleSignIn.findAccountByIdToken(credential.idToken);
        if (account == null) {
            return Tasks.forException(new FirebaseException(
                "The supplied auth credential is malformed or has expired: unknown Google ID token."));
        }
        FirebaseUser user = new FirebaseUser(account.getId(), account.getDisplayName(),
            account.getPhotoUrl(), account.getIdToken());
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult(user));
    }
}
