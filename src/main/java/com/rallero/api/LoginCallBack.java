package com.rallero.api;

/**
 * The game's side of login: the result, the wish to quit the game, and an account logout made
 * from inside the SDK's screens.
 */
public interface LoginCallBack {

    void success(String nickName, String uid, String token, boolean showBindingButton);

    void failed(String msg);

    void exit();

    void accountLogout();
}
