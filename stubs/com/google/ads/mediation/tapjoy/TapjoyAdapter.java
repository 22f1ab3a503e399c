/**
 * Stand-in for the AdMob mediation adapter for Tapjoy (outside ad network): the class that keys
 * its extras in an ad request, and the builder of those extras.
 */
package com.google.ads.mediation.tapjoy;

import android.os.Bundle;

public class TapjoyAdapter {

    public static class TapjoyExtrasBundleBuilder {
        private boolean debug;

        public TapjoyExtrasBundleBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putBoolean("enable_debug", debug);
            return extras;
        }
    }
}
