package com.m2.sdk;

import android.app.Activity;

import com.m2.m2frame.AppActivity;

import script.GameScript;

/**
 * The channel's answers to the game's script: each is handed to the script's side.
 */
public class ChannelUtils {
    /** the running game Activity */
    public static AppActivity actionActivity;

    public static Activity getActivity() {
        return actionActivity;
    }

    public static void onInitedRespone(String result) {
        GameScript.answer("onInitedRespone", null, result);
    }

    public static void onLoginRespone(String result) {
        GameScript.answer("onLoginRespone", null, result);
    }

    public static void onLogoutRespone(String result) {
        GameScript.answer("onLogoutRespone", null, result);
    }

    public static void onExtenInterRespone(String type, String result) {
        GameScript.answer("onExtenInterRespone", type, result);
    }
}
