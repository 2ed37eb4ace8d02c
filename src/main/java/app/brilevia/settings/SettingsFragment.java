/*
 * Drives the settings screen: switches for night theme, watermark and daily notification, a
 * reminder time picker, actions for the store, share, e-mail and web pages, and entry points to
 * the pro upgrade. Detail screens for font size, Bible version and web pages go into a child
 * container through showDetailsScreen and leave through hideDetailsScreen. Three mode flags record
 * which detail screen is open, so onBackPressed can close it and ads can be paused. Switch changes
 * arrive in onCheckedChanged; a tag on the theme and watermark switches marks setChecked calls
 * made in code, and those handlers ignore them.
 */
package app.brilevia.settings;

import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.ActivityStarter;
import app.brilevia.Injection;
import app.brilevia.NotificationHelper;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.base.BaseGetProFragment;
import app.brilevia.bible.MainActivity;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.settings.bible.BibleVersionFragment;
import app.brilevia.settings.bible.BibleVersionFragment_;
import app.brilevia.utils.DateTimeUtils;
import app.brilevia.utils.NetworkUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Calendar;
import java.util.Locale;

public class SettingsFragment extends BaseGetProFragment implements CompoundButton.OnCheckedChangeListener, SettingsContract.View {

    public static final String TAG = "SettingsFragment";

    protected Toolbar toolbar;
    protected ViewGroup itemGetPro;
    protected NestedScrollView scrollView;
    protected ViewGroup proBanner;

    protected Switch switcherTheme;
    protected Switch switcherWatermark;
    protected Switch switcherNotification;
    protected TextView timePicker;
    protected FrameLayout detailsContainer;

    protected SettingsFacade settingsFacade;
    protected NotificationHelper notificationHelper;

    private SettingsContract.Presenter mPresenter;

    /**
     * Each flag is set when its detail screen opens and cleared only in onBackPressed;
     * isDetailMode reports whether any is set.
     */
    private boolean isBibleVersionMode;
    private boolean isFontSizeMode;
    private boolean isWebViewMode;

    public boolean isDetailMode() {
        return isBibleVersionMode || isFontSizeMode || isWebViewMode;
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStart calls mPresenter.subscribe, so the presenter built here must have registered
        // itself through setPresenter by then.
        new SettingsPresenter(Injection.provideRadioRepository(getContext()),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext()));
    }

    void init() {
        toolbar.setTitle(R.string.title_settings);
        updateProBannerVisibility(proBanner);

        updateViewBySubscriptionState();

        proBanner.setOnClickListener(v -> {
            // When the banner A/B setting is NONE, banner taps do nothing, as in onGetProClicked.
            if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                return;
            }
            showProScreen(SOURCE.BANNER_SETTINGS);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.BANNER_SETTINGS, PROPERTY.BANNER_ID, getBannerAnalyticsId());
        });
        // Shows the stored reminder time in the device's 12- or 24-hour format.
        timePicker.setText(DateTimeUtils.getTimeNotification(settingsFacade.getTimeNotification(), DateFormat.is24HourFormat(getContext())));
    }

    /**
     * Closes at most one detail screen per press, checking font size, then web view, then Bible
     * version, and returns true so the caller skips its own back handling; returns false when none
     * is open.
     */
    public boolean onBackPressed() {
        if (isFontSizeMode) {
            isFontSizeMode = false;
            hideDetailsScreen(FontSizeFragment.TAG);
            return true;
        } else if (isWebViewMode) {
            isWebViewMode = false;
            // This tag must match the one passed to showDetailsScreen in onPrivacyClicked and
            // onTermsClicked, or the web fragment is not found and not removed.
            hideDetailsScreen("WebViewFragment");
            return true;
        } else if (isBibleVersionMode) {
            isBibleVersionMode = false;
            hideDetailsScreen(BibleVersionFragment.TAG);
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the switches with storage on each resume; the tag makes the theme and watermark
        // handlers ignore the resulting callbacks, and the notification handler returns early
        // because the value already matches storage.
        updateSwitcherState(switcherTheme, settingsFacade.isNightTheme());
        updateSwitcherState(switcherWatermark, settingsFacade.isWatermarkActive());
        updateSwitcherState(switcherNotification, settingsFacade.isNotificationActive());
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.unsubscribe();
    }

    // The tag marks a programmatic change; a touch clears it so the next change counts as the user's.
    private void updateSwitcherState(Switch theSwitch, boolean isChecked) {
        theSwitch.setTag("TAG");
        theSwitch.setOnCheckedChangeListener(this);
        // Returning false leaves the touch to the switch's own handling, so the toggle still
        // happens after the tag is cleared.
        theSwitch.setOnTouchListener((v, event) -> {
            theSwitch.setTag(null);
            return false;
        });
        // If the switch already has this state no change callback fires, and the tag stays set
        // until the next touch or handler clears it.
        theSwitch.setChecked(isChecked);
    }

    private void removeCheckedChangeListener(Switch switchView) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(null);
        }
    }

    public void updateViewBySubscriptionState() {
        // Hides the get-pro row for pro users and shows it to everyone else.
        itemGetPro.setVisibility(isProVersion() ? View.GONE : View.VISIBLE);
        updateProBannerVisibility(proBanner);
    }

    /**
     * Night theme requires pro: a non-pro user with it stored on is switched back to day, and the
     * activity is recreated so the change takes effect.
     */
    public void updateThemeIfNeeded() {
        if (!isProVersion() && settingsFacade.isNightTheme()) {
            settingsFacade.setNightTheme(false);
            getActivity().recreate();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are detached here and attached again by updateSwitcherState on the next
        // resume.
        removeCheckedChangeListener(switcherTheme);
        removeCheckedChangeListener(switcherWatermark);
        removeCheckedChangeListener(switcherNotification);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is not read; only whether a detail screen is open decides between
        // resuming and pausing ads.
        if (!isWebViewMode && !isBibleVersionMode && !isFontSizeMode) {
            ((MainActivity) getActivity()).resumeAd();
        } else {
            ((MainActivity) getActivity()).pauseAd();
        }
    }

    public void onThemeClicked() {
        // Clearing the tag first makes the click count as a user change, because a row click does
        // not pass through the switch's touch listener.
        switcherTheme.setTag(null);
        switcherTheme.performClick();
    }

    public void onWatermarkClicked() {
        switcherWatermark.setTag(null);
        switcherWatermark.performClick();
    }

    public void onNotificationClicked() {
        switcherNotification.setTag(null);
        switcherNotification.performClick();
    }

    public void onNotificationTimeClicked() {
        // The dialog opens at the current time; the picked hour and minute replace those fields on
        // today's date and the seconds stay, so picking 07:30 at 15:12:45 stores today at
        // 07:30:45.
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(getContext(),
                (timePicker, hourOfDay, minute) -> {
                    // Turning the switch on first runs handleNotificationState, which schedules
                    // the reminder from the old stored time; the setReminder call below then uses
                    // the picked time.
                    if (switcherNotification != null && !switcherNotification.isChecked()) {
                        switcherNotification.setChecked(true);
                    }

                    notificationHelper.setReminder(hourOfDay, minute);
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    settingsFacade.setTimeNotification(calendar.getTimeInMillis());
                    this.timePicker.setText(DateTimeUtils.getTimeNotification(calendar.getTimeInMillis(), DateFormat.is24HourFormat(getContext())));
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext())).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches by view id; ids other than the three switches are ignored.
        switch (buttonView.getId()) {
            case R.id.theme_switch:
                handleThemeState(buttonView, isChecked);
                break;
            case R.id.switcherWatermark:
                handleWatermarkState(buttonView, isChecked);
                break;
            case R.id.switcherNotification:
                handleNotificationState(buttonView, isChecked);
                break;
            default:
                break;
        }
    }

    public void onFeedbackClicked() {
        ActivityStarter.openGooglePlayAppDetails(getActivity());
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SETTINGS_REVIEW);
    }

    public void onShareClicked() {
        ActivityStarter.startShareDataIntent(getActivity(), getString(R.string.app_name));
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SETTINGS_SHARE);
    }

    public void onFontSizeClicked() {
        isFontSizeMode = true;
        showDetailsScreen(FontSizeFragment_.newInstance(), FontSizeFragment.TAG);
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SETTINGS_FONT_SIZE);
    }

    public void onBibleVersionClicked() {
        isBibleVersionMode = true;
        showDetailsScreen(BibleVersionFragment_.newInstance(), BibleVersionFragment.TAG);
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SETTINGS_BIBLE_VERSIONS);
    }

    public void onGetProClicked() {
        if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
            return;
        }
        showProScreen(SOURCE.TEXT_SETTINGS);
        ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.TEXT_SETTINGS, PROPERTY.BANNER_ID, getBannerAnalyticsId());
    }

    public void onManageSubscriptionsClicked() {
        ActivityStarter.openPlayStoreSubscriptions(getActivity());
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SETTINGS_MANAGE_SUBSCRIPTIONS);
    }

    public void onSupportClicked() {
        // The subject joins the app name, a fixed version label, the default locale and the device
        // name, then is URL-encoded into the mailto query.
        String subject = getString(R.string.app_name) + " 1.10 " + Locale.getDefault().toString() + " " + getDeviceName();
        String mailto = "mailto:" + getString(R.string.support_email) +
                "?subject=" + Uri.encode(subject);
        ActivityStarter.openEmailToClient(getActivity(), mailto);
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SETTINGS_SUPPORT);
    }

    public void onPrivacyClicked() {
        isWebViewMode = true;
        showDetailsScreen(WebViewFragment.newInstance(getString(R.string.privacy_policy_link)), "WebViewFragment");
        ((BaseActivity) getActivity()).sendEvent(EVENTS.PRIVACY);
    }

    public void onTermsClicked() {
        isWebViewMode = true;
        showDetailsScreen(WebViewFragment.newInstance(getString(R.string.terms_of_use_link)), "WebViewFragment");
        ((BaseActivity) getActivity()).sendEvent(EVENTS.TERMS);
    }

    private void showDetailsScreen(Fragment fragment, String tag) {
        // replace drops whatever detail fragment was in the container; commit is asynchronous, so
        // the fragment is attached after this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.detailsSettingsContainer, fragment, tag).commit();
        detailsContainer.setVisibility(View.VISIBLE);
        // The toolbar is hidden and its scroll flags cleared, so the app bar stays put while the
        // detail screen is shown.
        toolbar.setVisibility(View.GONE);
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        ((MainActivity) getActivity()).pauseAd();
    }

    private void hideDetailsScreen(String tag) {
        detailsContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        // Returns the list to the top and restores the scroll and enter-always toolbar behaviour
        // that showDetailsScreen cleared.
        scrollView.scrollTo(0, 0);
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        // With no fragment under that tag, removal is skipped but the views and ads are still
        // restored.
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        }
        ((MainActivity) getActivity()).resumeAd();
    }

    /**
     * Avoids repeating the maker: manufacturer "acme" with model "acme x1" gives "Acme x1", while
     * model "Z9" gives "Acme Z9".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input yields an empty string, and a
     * string that already starts in upper case comes back unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(getContext());
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    private void handleThemeState(CompoundButton buttonView, boolean isChecked) {
        // A tagged change came from code: the handler sets the tag again and does nothing else.
        if (buttonView.getTag() != null) {
            switcherTheme.setTag("TAG");
            return;
        }
        // No-op when the switch already matches storage.
        if (settingsFacade.isNightTheme() == isChecked) {
            return;
        }
        // A false result is treated as a refusal: the switch is flipped back under the tag and the
        // outcome is logged as GET_PRO.
        boolean isNightThemeSet = changeThemeIfNeeded(isChecked, SOURCE.NIGHT_THEME_SETTINGS);
        if (!isNightThemeSet) {
            switcherTheme.setTag("TAG");
            switcherTheme.setChecked(!isChecked);
            // With the banner setting NONE, the switch reverts silently and neither analytics
            // event is sent.
            if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                return;
            }
            ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.NIGHT_THEME_SETTINGS, PROPERTY.BANNER_ID, getBannerAnalyticsId());
        }
        // Example: an applied change while turning on logs ON, an applied change while turning off
        // logs OFF, and a refusal logs GET_PRO.
        String result = isNightThemeSet ? (isChecked ? SOURCE.ON : SOURCE.OFF) : SOURCE.GET_PRO;
        ((BaseActivity) getActivity()).sendEvent(EVENTS.NIGHT_THEME, PROPERTY.SWITCH, result, PROPERTY.SOURCE, SOURCE.SETTINGS);
    }

    private void handleWatermarkState(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() != null) {
            switcherWatermark.setTag("TAG");
            return;
        }
        if (settingsFacade.isWatermarkActive() == isChecked) {
            return;
        }
        String result;
        // Only pro users can change the watermark; for others the switch reverts and, unless the
        // banner setting is NONE, the pro screen opens.
        if (isProVersion()) {
            settingsFacade.setWatermarkActive(isChecked);
            result = isChecked ? SOURCE.ON : SOURCE.OFF;
        } else {
            switcherWatermark.setTag("TAG");
            // The tag set just before makes the reverted change's callback return early instead of
            // entering this branch again.
            switcherWatermark.setChecked(!isChecked);
            if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                return;
            }
            showProScreen(SOURCE.WATERMARK_SETTINGS);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.WATERMARK_SETTINGS, PROPERTY.BANNER_ID, getBannerAnalyticsId());
            result = SOURCE.BANNER;
        }
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SWITCH_WATERMARK, PROPERTY.RESULT, result, PROPERTY.SOURCE, SOURCE.SETTINGS);
    }

    private void handleNotificationState(CompoundButton buttonView, boolean isChecked) {
        // This handler ignores the tag, so changes made in code also take effect; this equality
        // check is what keeps the resume-time sync from rescheduling.
        if (settingsFacade.isNotificationActive() == isChecked) {
            return;
        }
        settingsFacade.setNotificationActive(isChecked);
        if (isChecked) {
            // Schedules from the stored time, so turning the switch back on restores the last
            // picked reminder.
            notificationHelper.setReminder(settingsFacade.getTimeNotification());
        } else {
            notificationHelper.cancelReminder();
        }
        ((BaseActivity) getActivity()).sendEvent(EVENTS.SWITCH_DAILY_NOTIFICATION, PROPERTY.RESULT, isChecked ? SOURCE.ON : SOURCE.OFF, PROPERTY.SOURCE, SOURCE.SETTINGS);
    }

    @Override
    public void updateSettings() {
        updateSwitcherState(switcherTheme, settingsFacade.isNightTheme());
        updateSwitcherState(switcherWatermark, settingsFacade.isWatermarkActive());
        updateSwitcherState(switcherNotification, settingsFacade.isNotificationActive());
        timePicker.setText(DateTimeUtils.getTimeNotification(settingsFacade.getTimeNotification(), DateFormat.is24HourFormat(getContext())));
    }
}
