package com.android.billingclient.api;

/**
 * Test-only switch of the billing stand-in: purchases are paid from now on (or not), and the
 * account's owned purchases can be read and cleared.
 */
public final class PlayBilling {
    private PlayBilling() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    public static int ownedCount() {
        return BillingClient.owned.size();
    }

    public static void reset() {
        BillingClient.paid = false;
        BillingClient.owned.clear();
    }
}
