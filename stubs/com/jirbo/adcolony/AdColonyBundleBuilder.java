/**
 * Stand-in for the AdMob mediation adapter for AdColony (outside ad network): builds its extras
 * bundle from the options set on it.
 */
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder {
    private static boolean showPostPopup;

    private AdColonyBundleBuilder() {
    }

    public static void setShowPostPopup(boolean show) {
        showPostPopup = show;
    }

    public static Bundle build() {
        Bundle extras = new Bundle();
        extras.putBoolean("show_post_popup", showPostPopup);
        return extras;
    }
}
