/**
 * Stand-in for the AdMob mediation adapter for AdColony (outside ad network): the class that keys
 * its extras in an ad request.
 */
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
