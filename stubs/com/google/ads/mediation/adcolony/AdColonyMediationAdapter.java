/**
 * Stand-in for the AdMob mediation adapter for AdColony (outside ad network): the AdColony app
 * options it starts AdColony with.
 */
package com.google.ads.mediation.adcolony;

import android.os.Bundle;

public class AdColonyMediationAdapter {
    private static final Bundle appOptions = new Bundle();

    public static Bundle getAppOptions() {
        return appOptions;
    }
}
