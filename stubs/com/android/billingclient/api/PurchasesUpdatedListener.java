/*
 * Stand-in for the Play Billing client's PurchasesUpdatedListener (Play Billing is not in the
 * build): told how a purchase flow ended.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
