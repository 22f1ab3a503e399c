/**
 * Stand-in for Google Mobile Ads (AdMob, outside ad service): told when MobileAds has initialized.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
