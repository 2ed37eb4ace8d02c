/*
 * Stand-in for the Play Billing client's SkuDetailsResponseListener (Play Billing is not in the
 * build).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
