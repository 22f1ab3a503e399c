/**
 * Stand-in for the AdMob mediation adapter for AppLovin (outside ad network): builds its extras
 * bundle.
 */
package com.applovin.mediation;

import android.os.Bundle;

public class AppLovinExtras {
    private AppLovinExtras() {
    }

    public static class Builder {
        private boolean muteAudio;

        public Builder setMuteAudio(boolean muteAudio) {
            this.muteAudio = muteAudio;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putBoolean("mute_audio", muteAudio);
            return extras;
        }
    }
}
