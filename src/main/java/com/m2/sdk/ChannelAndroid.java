package com.m2.sdk;

import android.app.Activity;
import android.util.Log;

import com.m2.m2frame.ChannelBase;

/**
 * The game's script calls the channel through these entries (init, login, logout, pay,
 * extenInter); each runs on the UI thread. The answers go back through ChannelUtils.
 */
public class ChannelAndroid {
    private static final String TAG = "ChannelAndroid";

    /** the game's own back-end address, given by the channel */
    public static String backServerUrl = "";
    private static int platform;
    private static ChannelBase channel;

    public static void setPlatform(int platformId) {
        platform = platformId;
        Log.i(TAG, "platform " + platform);
    }

    public static void setChannel(ChannelBase channelBase) {
        channel = channelBase;
    }

    public static void init(final String param) {
        run(new Runnable() {
            @Override
            public void run() {
                channel.init(param);
            }
        });
    }

    public static void login(final String param) {
        run(new Runnable() {
            @Override
            public void run() {
                channel.login(param);
            }
        });
    }

    public static void logout(final String param) {
        run(new Runnable() {
            @Override
            public void run() {
                channel.logout(param);
            }
        });
    }

    public static void pay(final String param) {
        run(new Runnable() {
            @Override
            public void run() {
                channel.pay(param);
            }
        });
    }

    public static void extenInter(final String type, final String ext) {
        run(new Runnable() {
            @Override
            public void run() {
                channel.extenInter(type, ext);
            }
        });
    }

    /** a call before the channel exists is dropped */
    private static void run(Runnable call) {
        Activity activity = ChannelUtils.getActivity();
        if (channel == null || activity == null) {
            Log.w(TAG, "channel not created yet");
            return;
        }
        activity.runOnUiThread(call);
    }
}
