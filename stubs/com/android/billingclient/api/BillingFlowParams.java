/*
 * Stand-in for the Play Billing client's BillingFlowParams (Play Billing is not in the build): the
 * product a purchase flow offers. The stand-in's flow ends without a purchase whatever it offers,
 * so nothing is kept.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(@BillingClient.SkuType String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
