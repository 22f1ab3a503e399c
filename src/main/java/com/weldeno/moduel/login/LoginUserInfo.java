package com.weldeno.moduel.login;

import android.text.TextUtils;

/**
 * An account that logged in on this device, as UserDBHelper stores it.
 */
public class LoginUserInfo {

    public String userId;
    public String userName;
    /** MD5 of the password; empty for guest and third-party accounts. */
    public String passwd;
    public String autoToken;
    /** Display name of a third-party (Facebook/Google) account. */
    public String alias;
    public int loginCount;
    /** 0 account/email, 1 third-party, 2 guest, 3 mobile. */
    public int type;

    /**
     * The name shown while logging in automatically: the alias when there is one, else the user name.
     */
    public String getAutoLoginName() {
        return TextUtils.isEmpty(alias) ? userName : alias;
    }
}
