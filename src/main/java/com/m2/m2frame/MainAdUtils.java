/*
 * Routes a video ad request to one of several ad network helpers, chosen by a string key, and
 * forwards lifecycle events to two helpers. showVideo picks the helper. onPause and onResume go
 * only to IronSourceUtil, and onDestroy goes only to FBAdUtil.
 */
package com.m2.m2frame;

public class MainAdUtils {
    public static void init(){
    }

    public static void showVideo(String adType){
        // Keys are matched exactly and are case-sensitive. An unknown key shows nothing, and a
        // null key throws NullPointerException from the string switch.
        switch (adType){
            case "applovin":
                AppLovinUtil.getInstance().showVideo();
                break;
            case "admob":
                AdmobUtil.getInstance().showVideo();
                break;
            case "GDTSDK":
                GDTSdkUtil.getInstance().showVideo();
                break;
            case "vungle":
                VungleUtil.getInstance().showVideo();
                break;
            case "unity":
                UnityAdUtil.getInstance().showVideo();
                break;
            case "fbad":
                FBAdUtil.getInstance().showVideo();
                break;
            case "irons":
                IronSourceUtil.getInstance().showVideo();
                break;
        }
    }

    public static void onPause(){
        IronSourceUtil.getInstance().onPause();
    }

    public static void onResume(){
        IronSourceUtil.getInstance().onResume();
    }

    public static void onDestroy(){
        FBAdUtil.getInstance().onDestroy();
    }
}
