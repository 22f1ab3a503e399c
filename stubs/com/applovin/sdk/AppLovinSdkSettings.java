/**
 * Stand-in for the AppLovin SDK (outside ad network): the SDK settings (defaults only).
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
