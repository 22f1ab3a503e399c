/**
 * Stand-in for Facebook Login (outside service): the Facebook login screen. It signs in the
 * account that the setting "facebook.account" (a System property, e.g. "Alice Example") names,
 * answering RESULT_OK with a user id and an access token made from that name, and cancels when
 * no account is named.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FacebookActivity extends Activity {

    public static final String ACCOUNT_SETTING = "facebook.account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty(ACCOUNT_SETTING);
        if (TextUtils.isEmpty(account)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra("user_id", digest("facebook-id:" + account).mod(BigInteger.TEN.pow(15)).toString())
                    .putExtra("access_token", "EAA" + digest("facebook-token:" + account).toString(16))
                    .putExtra("name", account));
        }
        finish();
    }

    static BigInteger digest(String s) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
