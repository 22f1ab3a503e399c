/**
 * Stand-in for the AppLovin SDK (outside ad network): one instance per SDK key; initializeSdk()
 * marks it initialized (a key it cannot use is logged, as the real SDK does).
 */
package com.applovin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final String sdkKey;
    private boolean initialized;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initializeSdk() {
        if (TextUtils.isEmpty(sdkKey) || "null".equals(sdkKey)) {
            Log.e("AppLovinSdk", "no SDK key: add meta-data to the manifest");
            return;
        }
        if (!initialized) {
            initialized = true;
            Log.i("AppLovinSdk", "initialized with key " + sdkKey);
        }
    }
}
