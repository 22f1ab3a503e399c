/**
 * Stand-in for Google Mobile Ads (AdMob, outside ad service): MobileAds. initialize() needs the
 * ad application id in the manifest meta-data (as the real SDK does, it fails without it) and
 * reports completion on the main thread; the request configuration is kept for later requests.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final String TAG = "AdMobStandIn";
    private static String applicationId;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        applicationId = applicationId(context);
        if (applicationId == null) {
            throw new IllegalStateException("Missing application ID: add meta-data"
                    + " com.google.android.gms.ads.APPLICATION_ID to the manifest");
        }
        Log.i(TAG, "initialized for " + applicationId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** the manifest's ad application id, null when it has none */
    public static String applicationId(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
