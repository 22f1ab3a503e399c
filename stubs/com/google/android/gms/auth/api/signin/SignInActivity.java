/**
 * Stand-in for Google Sign-In (outside service): the account chooser. It signs in the account
 * that the setting "google.account" (a System property, an email address) names, answering
 * RESULT_OK with an id, an id token (when asked for one), a display name and a server auth code
 * made from it, and cancels when no account is named.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignInActivity extends Activity {

    public static final String ACCOUNT_SETTING = "google.account";
    static final String ID_TOKEN_CLIENT = "id_token_client";
    static final String SERVER_AUTH_CLIENT = "server_auth_client";
    static final String ID = "id";
    static final String ID_TOKEN = "id_token";
    static final String DISPLAY_NAME = "display_name";
    static final String SERVER_AUTH_CODE = "server_auth_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty(ACCOUNT_SETTING);
        if (TextUtils.isEmpty(email)) {
            setResult(RESULT_CANCELED);
        } else {
            String idClient = getIntent().getStringExtra(ID_TOKEN_CLIENT);
            String authClient = getIntent().getStringExtra(SERVER_AUTH_CLIENT);
            setResult(RESULT_OK, new Intent()
                    .putExtra(ID, digest("google-id:" + email).mod(BigInteger.TEN.pow(21)).toString())
                    .putExtra(ID_TOKEN, idClient == null ? null : "gid." + digest(idClient + ":" + email).toString(16))
                    .putExtra(DISPLAY_NAME, email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email)
                    .putExtra(SERVER_AUTH_CODE, authClient == null ? null : "4/" + digest(authClient + ":" + email).toString(16)));
        }
        finish();
    }

    private static BigInteger digest(String s) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
