/**
 * Stand-in for Facebook Login (outside service): starts the login screen (FacebookActivity) for a
 * result; the host's onActivityResult hands that result to the CallbackManager, which makes the
 * signed-in user current (token and profile) and calls the FacebookCallback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager instance;

    private DefaultAudience audience;
    private LoginBehavior behavior;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience audience) {
        this.audience = audience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        this.behavior = behavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.getStringExtra("access_token") == null) {
                    callback.onError(new FacebookException("No access token in the login result"));
                } else {
                    String userId = data.getStringExtra("user_id");
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), userId);
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
                    callback.onSuccess(new LoginResult(token));
                }
                return true;
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The login behavior is only passed along as an extra, and this always opens
        // FacebookActivity, whereas the Facebook SDK uses the behavior to choose between the
        // native app and a web login.
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("audience", String.valueOf(audience))
                .putExtra("behavior", String.valueOf(behavior));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
