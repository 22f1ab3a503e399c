/**
 * Stand-in for the AdMob mediation adapter for AppLovin (outside ad network): the class that keys
 * its extras in an ad request.
 */
package com.applovin.mediation;

public class ApplovinAdapter {
}
