/**
 * Stand-in for the AdMob Mediation Test Suite (outside debugging tool): launch() opens its screen
 * over the activity, showing the app's ad application id and the test devices of the current
 * request configuration.
 */
package com.google.android.ads.mediationtestsuite;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

public class MediationTestSuite {
    private MediationTestSuite() {
    }

    public static void launch(Context context) {
        String text = "App ID: " + MobileAds.applicationId(context)
                + "\nTest devices: " + MobileAds.getRequestConfiguration().getTestDeviceIds();
        Log.i("MediationTestSuite", text);
        new AlertDialog.Builder(context).setTitle("Mediation Test Suite").setMessage(text)
                .setPositiveButton("Close", null).show();
    }
}
