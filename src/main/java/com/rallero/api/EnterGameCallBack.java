package com.rallero.api;

/**
 * success when the role has entered the game; exit when the player chose to quit instead of retrying.
 */
public interface EnterGameCallBack {

    void success();

    void exit();
}
