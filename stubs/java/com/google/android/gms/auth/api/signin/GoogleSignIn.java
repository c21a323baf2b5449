// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn). No Google
// account service is reachable here, so the sign-in result Intent is read as the account picker
// would fill it, with these String extras:
//   "id" (required), "idToken", "displayName", "photoUrl".
// A result with an "id" gives a successful Task with that account, and the account is remembered
// by its idToken so that Firebase Auth's stand-in can accept a credential made from that token.
// A null Intent, or one without "id", gives a failed Task with ApiException status 12501
// (sign-in cancelled). GoogleSignInClient.signOut forgets the remembered accounts.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class GoogleSignIn {
    /** Action of the Intent that GoogleSignInClient.getSignInIntent returns. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    /** String extras of a sign-in result Intent. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    /** Status code of a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final Map<String, GoogleSignInAccount> accountsByIdToken = new HashMap<>();

    private GoogleSignIn() {
    }

    /**
     * Here the activity and options are ignored, so every client is alike; the library builds the
     * client from these options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data != null ? data.getStringExtra(EXTRA_ID) : null;
        if (id == null || id.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
            id,
            data.getStringExtra(EXTRA_ID_TOKEN),
            data.getStringExtra(EXTRA_DISPLAY_NAME),
            photo != null ? Uri.parse(photo) : null);
        synchronized (GoogleSignIn.class) {
            if (account.getIdToken() != null) {
                accountsByIdToken.put(account.getIdToken(), account);
            }
        }
        return Tasks.forResult(account);
    }

    /**
     * Stand-in only: the account that a sign-in result in this process carried with this ID token,
     * or null (unknown token, or forgotten by signOut). Firebase Auth's stand-in checks
     * credentials with it.
     */
    public static synchronized GoogleSignInAccount findAccountByIdToken(String idToken) {
        return idToken != null ? accountsByIdToken.get(idToken) : null;
    }

    static synchronized void forgetAccounts() {
        accountsByIdToken.clear();
    }
}
