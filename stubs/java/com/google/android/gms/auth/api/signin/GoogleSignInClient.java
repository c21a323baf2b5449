// Stand-in for the Google sign-in client. getSignInIntent gives an Intent with the action
// GoogleSignIn.ACTION_SIGN_IN that nothing here answers: the result (see GoogleSignIn) is delivered
// to onActivityResult by whoever plays the account picker, e.g. a test. signOut forgets the Google
// accounts signed in so far and succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetAccounts();
        return Tasks.forResult(null);
    }
}
