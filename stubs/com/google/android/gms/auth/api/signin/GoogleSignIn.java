/**
 * Stand-in for Google Sign-In (outside service): the client, and the account read back from the
 * sign-in screen's result (a cancelled sign-in fails with status 12501).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInActivity.ID) == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInActivity.ID), data.getStringExtra(SignInActivity.ID_TOKEN),
                data.getStringExtra(SignInActivity.DISPLAY_NAME), data.getStringExtra(SignInActivity.SERVER_AUTH_CODE)));
    }
}
