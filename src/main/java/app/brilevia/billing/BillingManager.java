/*
 * Wraps one BillingClient, built in the constructor and connected at once, and reports results to
 * the BillingUpdatesListener it was given. Purchase lists flow to that listener along two paths:
 * queryPurchases reads the client's answer at once, while initiatePurchaseFlow only opens the
 * store screen, whose outcome comes back later through onPurchasesUpdated of this class. Sku
 * details skip the listener entirely, as querySkuDetailsAsync hands its own listener to the
 * client. The client is created once and only the constructor connects it, so after destroy no
 * method here brings the connection back.
 */
package app.brilevia.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Owns the connection to the billing client for one activity. The listener hears when setup has
 * finished, and gets the subscription purchases after setup, after each successful query and after a
 * purchase flow that ends with a purchase. Queries made before setup has finished are answered with
 * an error by the client and only logged.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        /**
         * Called with the whole list of current subscription purchases from queryPurchases, and
         * with the list the client reports when a purchase flow ends.
         */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Built with this object as its listener, so results of a purchase flow arrive in
     * onPurchasesUpdated below.
     */
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // The lambda runs later, once the connection attempt ends; the listener learns that
        // billing is ready before the first purchase list reaches it. On failure only a warning is
        // logged and the listener hears nothing.
        mBillingClient.startConnection(responseCode -> {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                mBillingUpdatesListener.onBillingClientSetupFinished();
                queryPurchases();
            } else {
                Log.w(TAG, "Billing setup failed with response code: " + responseCode);
            }
        });
    }

    /**
     * The result is returned directly, not through a callback, so the listener runs on the
     * caller's thread before this method returns.
     */
    public void queryPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            mBillingUpdatesListener.onPurchasesUpdated(result.getPurchasesList());
        } else {
            Log.w(TAG, "queryPurchases() got response code: " + result.getResponseCode());
        }
    }

    /**
     * The flow is shown over mActivity, the activity given to the constructor. A code other than
     * OK means the store screen did not open, which is only logged.
     */
    public void initiatePurchaseFlow(String skuId, @BillingClient.SkuType String billingType) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(billingType)
                .build();
        int responseCode = mBillingClient.launchBillingFlow(mActivity, params);
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Purchase flow for " + skuId + " not started, response code: " + responseCode);
        }
    }

    /**
     * Errors and results reach only the given listener. For example, skuList from
     * BillingConstants.getSkuList(SUBS) with itemType SUBS asks for both subscription ids.
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType String itemType, List<String> skuList,
                                     SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(itemType)
                .build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    public void destroy() {
        mBillingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A cancelled flow, an error, or OK with a null list all take the else branch, and the
        // listener is not told.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.i(TAG, "Purchase flow ended without a purchase, response code: " + responseCode);
        }
    }
}
