/*
 * Stand-in for the Play Billing client's BillingClientStateListener (Play Billing is not in the
 * build).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
