package app.brilevia.billing;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Product ids offered through billing. The app sells subscriptions only: a weekly one and a monthly
 * one with a 3-day trial.
 */
public class BillingConstants {
    private static final String[] SUBSCRIPTIONS_SKUS = {"brilevia.1w.1", "brilevia.1m.3dtrial.10"};

    private BillingConstants() {
    }

    public static List<String> getSkuList(@BillingClient.SkuType String billingType) {
        return BillingClient.SkuType.SUBS.equals(billingType)
                ? Arrays.asList(SUBSCRIPTIONS_SKUS) : Collections.<String>emptyList();
    }
}
