/*
 * Base activity that connects Google Play Billing subscriptions with Amplitude and Facebook
 * analytics. onCreate creates the BillingManager and the loggers, onResume queries purchases, and
 * billing callbacks update isSubscriptionActive and log buy events before handing off to the
 * abstract onPurchaseUpdated and onBillingSetupFinished. Purchase events are only logged when this
 * activity started the flow, which tryBuyWeekSubs and tryBuyMonthSubs mark through request flags.
 * Prices and currencies for those events come from setWeeklyPriceAndCurrency and
 * setMonthlyPriceAndCurrency, so they are null unless a subclass sets them first.
 */
package app.brilevia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.USER_PROPERTIES;
import app.brilevia.AppConstants.USER_VALUES;
import app.brilevia.billing.BillingManager;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.utils.DateTimeUtils;
import app.brilevia.utils.LogUtils;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements BillingManager.BillingUpdatesListener {
    public static final String TAG = LogUtils.makeLogTag(BaseActivity.class);

    /**
     * Number of days passed to DateTimeUtils.getMillisSecInDay when deciding whether a monthly
     * purchase is past its trial.
     */
    private final static int TRIAL_PERIOD = 3;

    protected AlertDialog dialogRequestPermission;

    private BillingManager mBillingManager;
    protected boolean isSubscriptionActive;
    /**
     * Set just before a purchase flow starts and cleared when a matching purchase arrives, so
     * purchases restored by queryPurchases are not logged as new buys.
     */
    private boolean requestWeekSubscription;
    private boolean requestMonthSubscription;

    protected String priceWeekly;
    private String currencyWeekly;
    protected String priceMonthly;
    private String currencyMonthly;

    private SettingsFacade settingsFacade;
    private String propertySourcePro;

    public void setPropertySourcePro(String propertySourcePro) {
        this.propertySourcePro = propertySourcePro;
    }

    public String getPropertySourcePro() {
        return propertySourcePro;
    }

    /**
     * Read in onCreate, so a subclass must assign it before calling super.onCreate for Amplitude
     * to get its value.
     */
    protected String API_KEY_AMPLITUDE;

    private AppEventsLogger facebookLogger;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBillingManager = new BillingManager(this, this);

        settingsFacade = SettingsFacade_.getInstance_(this);

        Amplitude.getInstance().initialize(getApplicationContext(), API_KEY_AMPLITUDE).enableForegroundTracking(getApplication());
        Amplitude.getInstance().setLogLevel(Log.DEBUG);

        facebookLogger = AppEventsLogger.newLogger(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBillingManager != null) {
            // Purchases are queried on each resume, so a subscription bought or cancelled outside
            // the app is seen on return.
            mBillingManager.queryPurchases();
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        onBillingSetupFinished();
    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    @Override
    public void onPurchasesUpdated(final List<Purchase> purchases) {
        // Only an empty list clears the flag; a non-empty list whose SKUs match neither case
        // leaves the previous value.
        if (purchases.size() == 0) {
            isSubscriptionActive = false;
        }
        for (final Purchase purchase : purchases) {
            switch (purchase.getSku()) {
                case "brilevia.1m.3dtrial.10":
                    // A requested monthly purchase logs the buy event plus both a subscribe and a
                    // start-trial event to Facebook.
                    if (requestMonthSubscription) {
                        sendEvent(EVENTS.GET_PRO_BUY, PROPERTY.SOURCE, getPropertySourcePro(), PROPERTY.BANNER_ID, getBannerAnalyticsId());
                        sendSubscribeFacebookAnalytics(priceMonthly, currencyMonthly);
                        sendTrialEventFacebookAnalytics();
                    }
                    isSubscriptionActive = true;
                    requestMonthSubscription = false;

                    // A monthly purchase older than the period given by
                    // DateTimeUtils.getMillisSecInDay(TRIAL_PERIOD) logs one subscribe event; the
                    // stored wasPaid flag keeps later resumes from logging it again.
                    if ((purchase != null) && (System.currentTimeMillis() - purchase.getPurchaseTime()) > DateTimeUtils.getMillisSecInDay(TRIAL_PERIOD)) {
                        if (!settingsFacade.wasPaidSubscription()) {
                            sendSubscribeFacebookAnalytics(priceMonthly, currencyMonthly);
                            settingsFacade.setWasPaid(true);
                        }
                    }
                    break;

                case "brilevia.1w.1":
                    if (requestWeekSubscription) {
                        sendEvent(EVENTS.GET_PRO_BUY, PROPERTY.SOURCE, getPropertySourcePro(), PROPERTY.BANNER_ID, getBannerAnalyticsId());
                        sendSubscribeFacebookAnalytics(priceWeekly, currencyWeekly);
                    }
                    isSubscriptionActive = true;
                    requestWeekSubscription = false;
                    break;
            }
        }

        // Called after every update, including an empty list, so subclasses can refresh their pro
        // state.
        onPurchaseUpdated();
    }

    protected void tryBuyWeekSubs() {
        // The flag is set before the flow starts so the purchase callback can tell this
        // user-started purchase apart from a query result.
        requestWeekSubscription = true;
        mBillingManager.initiatePurchaseFlow("brilevia.1w.1", BillingClient.SkuType.SUBS);
    }

    protected void tryBuyMonthSubs() {
        requestMonthSubscription = true;
        mBillingManager.initiatePurchaseFlow("brilevia.1m.3dtrial.10", BillingClient.SkuType.SUBS);
    }

    protected void addSkuRows(final List<String> skuList,
                              @BillingClient.SkuType final String billingType,
                              final SkuDetailsResponseListener listener) {
        // Results arrive asynchronously in the given listener, not in this activity.
        mBillingManager.querySkuDetailsAsync(billingType, skuList, listener);
    }

    public abstract void onPurchaseUpdated();

    public abstract void onBillingSetupFinished();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBillingManager != null) {
            // Billing resources are released and an open permission dialog is dismissed so neither
            // outlives the activity.
            mBillingManager.destroy();
        }

        if (dialogRequestPermission != null) {
            dialogRequestPermission.dismiss();
            dialogRequestPermission = null;
        }
    }

    public void hideSoftKeyboard(View view) {
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftKeyboard(final View v) {
        // Posting defers the request until the view is attached and laid out, since an immediate
        // call can be ignored.
        v.post(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            }
        });

    }

    public void showToggleSoftKeyboard(View view) {
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    public void openApplicationSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
    }

    /**
     * Every sendEvent overload sends the same event name to both Amplitude and Facebook.
     */
    public void sendEvent(String eventName) {
        Amplitude.getInstance().logEvent(eventName);
        facebookLogger.logEvent(eventName);
    }

    /**
     * If the JSON put fails, the error is logged and the event is still sent to Amplitude without
     * that property; the Facebook bundle is built separately and always carries it.
     */
    public void sendEvent(String eventName, String nameEventParam, String valueEventParam) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put(nameEventParam, valueEventParam);
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        Amplitude.getInstance().logEvent(eventName, eventProperties);

        Bundle bundle = new Bundle();
        bundle.putString(nameEventParam, valueEventParam);
        facebookLogger.logEvent(eventName, bundle);
    }

    public void sendEvent(String eventName, String nameEventParam, String valueEventParam, String nameEventParam2, String valueEventParam2) {
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put(nameEventParam, valueEventParam);
            eventProperties.put(nameEventParam2, valueEventParam2);
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        Amplitude.getInstance().logEvent(eventName, eventProperties);

        Bundle bundle = new Bundle();
        bundle.putString(nameEventParam, valueEventParam);
        bundle.putString(nameEventParam2, valueEventParam2);
        facebookLogger.logEvent(eventName, bundle);
    }

    /**
     * Sets Amplitude user properties from the current state: pro or free, night theme, the
     * selected Bible version, reminder state, and highlight and note counts nested together as one
     * JSON object.
     */
    public void updateUserPropertiesForAmplitude() {
        final String subscriptionState = isSubscriptionActive ? USER_VALUES.PRO_USER : USER_VALUES.FREE_USER;
        final String theme = settingsFacade.isNightTheme() ? USER_VALUES.ON : USER_VALUES.OFF;
        final String bibleVersion = settingsFacade.getActualBible().name();
        final String verseNotification = settingsFacade.isNotificationActive() ? USER_VALUES.ON : USER_VALUES.OFF;
        JSONObject notesProperties = new JSONObject();
        try {
            notesProperties.put(USER_VALUES.AMOUNT_HIGHLIGHTS, settingsFacade.getCountHighLights());
            notesProperties.put(USER_VALUES.AMOUNT_NOTES, settingsFacade.getCountNotes());
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        Identify identify = new Identify().set(USER_PROPERTIES.SUBSCRIPTION_STATE, subscriptionState)
                .set(USER_PROPERTIES.NIGHT_THEME, theme)
                .set(USER_PROPERTIES.NOTES, notesProperties)
                .set(USER_PROPERTIES.BIBLE_VERSION, bibleVersion)
                .set(USER_PROPERTIES.VERSES_NOTIFICATIONS, verseNotification);
        Amplitude.getInstance().identify(identify);
    }

    public void sendTrialEventFacebookAnalytics() {
        Bundle bundle = new Bundle();
        // A trial is reported with a summed value of "0", so it adds no revenue.
        bundle.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, "0");
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_START_TRIAL, bundle);
    }

    public void sendSubscribeFacebookAnalytics(String price, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, price);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, bundle);
    }

    protected void setWeeklyPriceAndCurrency(final String price, final String currency) {
        priceWeekly = price;
        currencyWeekly = currency;
    }

    protected void setMonthlyPriceAndCurrency(final String price, final String currency) {
        priceMonthly = price;
        currencyMonthly = currency;
    }

    protected String getBannerAnalyticsId() {
        // The analytics id of the current banner experiment, prefixed with a constant string;
        // BaseGetProFragment builds it the same way.
        return "1.10 " + settingsFacade.getShowBannerAB().getAnalyticsId();
    }
}
