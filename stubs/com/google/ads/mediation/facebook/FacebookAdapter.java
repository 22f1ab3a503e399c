/**
 * Stand-in for the AdMob mediation adapter for Facebook Audience Network (outside ad network):
 * the class that keys its extras in an ad request.
 */
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
