package app.brilevia.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestPurchases;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import app.brilevia.AppRunner;

/** The purchases that decide pro state reach the activity only through a finished setup or a purchase. */
@RunWith(AppRunner.class)
public class BillingManagerTest {

    private boolean setupFinished;
    private final List<List<Purchase>> updates = new ArrayList<>();

    private final BillingManager.BillingUpdatesListener listener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            setupFinished = true;
        }

        @Override
        public void onConsumeFinished(String token, int result) {
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            updates.add(purchases);
        }
    };

    @After
    public void tearDown() {
        TestPurchases.clear();
    }

    @Test
    public void purchasesReachListenerAfterSetupAndFlowWithoutPurchaseChangesNothing() {
        TestPurchases.add("brilevia.1m.3dtrial.10", 1000L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager manager = new BillingManager(activity, listener);

        manager.queryPurchases(); // before setup: the client is not connected yet
        assertTrue(updates.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setupFinished);
        assertEquals(1, updates.size());
        assertEquals("brilevia.1m.3dtrial.10", updates.get(0).get(0).getSku());

        manager.initiatePurchaseFlow("brilevia.1w.1", BillingClient.SkuType.SUBS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
    }
}
