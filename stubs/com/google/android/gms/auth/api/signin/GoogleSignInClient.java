/**
 * Stand-in for Google Sign-In (outside service): makes the intent of the sign-in screen.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * Has no silentSignIn, signOut or revokeAccess, unlike the real client.
 */
public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class)
                .putExtra(SignInActivity.ID_TOKEN_CLIENT, options.idTokenClientId)
                .putExtra(SignInActivity.SERVER_AUTH_CLIENT, options.serverAuthClientId);
    }
}
