// Stand-in for the Google sign-in client. getSignInIntent gives an Intent with the action
// GoogleSignIn.ACTION_SIGN_IN that nothing here answers: the result (see GoogleSignIn) is delivered
// to onActivityResult by whoever plays the account picker, e.g. a test. signOut forgets the Google
// accounts signed in so far and succeeds.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        if (activity != null) {
            intent.putExtra(GoogleSignIn.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        }
        if (options.getServerClientId() != null) {
            intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetAccounts();
        return Tasks.forResult(null);
    }

    public GoogleSignInOptions getOptions() {
        return options;
    }
}
