/*
 * Stand-in for the Play Billing client's BillingClient (Play Billing is not in the build): the app
 * store's billing service, which answers unpaid. Setup finishes OK, this device has no purchases, and
 * a purchase flow ends without one (USER_CANCELED). Every product the app asks about costs the same
 * placeholder price, US$0.99. Only a test puts a purchase into the package-private list below.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface SkuType {
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static final long PRICE_AMOUNT_MICROS = 990000;
    private static final String PRICE_CURRENCY_CODE = "USD";

    /**
     * This device's purchases, which are all subscriptions. No code of the app adds to it.
     */
    static final List<Purchase> purchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup finishes on the main thread.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(BillingResponseCode.OK);
        });
    }

    public void endConnection() {
        connected = false;
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails(sku, PRICE_AMOUNT_MICROS, PRICE_CURRENCY_CODE));
        }
        final boolean answered = connected;
        mainHandler.post(() -> {
            if (answered) {
                listener.onSkuDetailsResponse(BillingResponseCode.OK, skuDetailsList);
            } else {
                listener.onSkuDetailsResponse(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
        });
    }

    /**
     * The flow ends on the main thread without a purchase.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return BillingResponseCode.SERVICE_DISCONNECTED;
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponseCode.USER_CANCELED, null));
        return BillingResponseCode.OK;
    }
}
