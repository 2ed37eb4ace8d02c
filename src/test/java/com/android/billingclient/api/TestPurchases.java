package com.android.billingclient.api;

/** Test-only switch of the billing stand-in to paid: a purchase on this device. */
public final class TestPurchases {

    private TestPurchases() {
    }

    public static void add(String sku, long purchaseTime) {
        BillingClient.purchases.add(new Purchase(sku, purchaseTime));
    }

    public static void clear() {
        BillingClient.purchases.clear();
    }
}
