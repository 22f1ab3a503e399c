/** Stand-in for Google Play Billing (outside service): hears the end of the connection set-up. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
