// Stand-in for a Firebase Auth user signed in through Google: uid (the Google account id), display
// name, photo address, and the ID token that signed it in, which getIdToken hands back while this
// user is still FirebaseAuth's current user (after signOut the Task fails).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Concrete here, whereas the library's FirebaseUser is abstract.
 */
public final class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final Uri photoUrl;
    private final String idToken;

    FirebaseUser(String uid, String displayName, Uri photoUrl, String idToken) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** forceRefresh makes no difference here: the token does not expire in this stand-in. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (FirebaseAuth.getInstance().getCurrentUser() != this) {
            return Tasks.forException(new FirebaseException("User " + uid + " is no longer signed in."));
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", displayName=" + displayName + "}";
    }
}
