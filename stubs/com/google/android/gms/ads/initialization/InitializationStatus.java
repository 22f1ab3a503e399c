/**
 * Stand-in for Google Mobile Ads (AdMob, outside ad service): the status handed over when
 * initialization completes (nothing in the project reads it).
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
