/*
 * Completes SettingsFragment by filling its injected and view fields. onCreate installs this
 * fragment's own notifier while init_ registers the fragment as a listener and fetches the facade
 * and helper. onCreateView supplies the view, falling back to fragment_settings. onViewCreated
 * fires the notifier, so onViewChanged looks up every view, wires the row clicks and only then
 * calls init. onDestroyView drops all view references, so a fragment kept without its view holds
 * no stale views.
 */
package app.brilevia.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import app.brilevia.NotificationHelper_;
import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds SettingsFragment's views and row clicks to fragment_settings and injects its facade and
 * notification helper. newInstance returns this class.
 */
public final class SettingsFragment_ extends SettingsFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds the listener to whichever notifier is installed at
        // that moment. So this fragment's own notifier is installed around init_, and the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so settingsFacade and notificationHelper are already set
        // when SettingsFragment.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView. The unchecked cast leaves the caller
        // to ask for the right widget type.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view wins when it makes one. Otherwise the layout is inflated without
        // attaching, since the fragment manager adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, because SettingsFragment.onDestroyView still uses the switches.
        super.onDestroyView();
        // Clearing contentView_ also makes internalFindViewById return null until a new view is
        // created.
        contentView_ = null;
        toolbar = null;
        itemGetPro = null;
        scrollView = null;
        proBanner = null;
        switcherTheme = null;
        switcherWatermark = null;
        switcherNotification = null;
        timePicker = null;
        detailsContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both are obtained from the hosting activity, which is attached by the time onCreate
        // runs.
        settingsFacade = SettingsFacade_.getInstance_(getActivity());
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, the listener registered in init_, once the
        // superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the id is missing from the layout. A view of another widget
        // type there throws ClassCastException at the cast.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        itemGetPro = (ViewGroup) hasViews.internalFindViewById(R.id.itemGetPro);
        scrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.scrollView);
        proBanner = (ViewGroup) hasViews.internalFindViewById(R.id.proBanner);
        switcherTheme = (Switch) hasViews.internalFindViewById(R.id.theme_switch);
        switcherWatermark = (Switch) hasViews.internalFindViewById(R.id.switcherWatermark);
        switcherNotification = (Switch) hasViews.internalFindViewById(R.id.switcherNotification);
        timePicker = (TextView) hasViews.internalFindViewById(R.id.timePicker);
        detailsContainer = (FrameLayout) hasViews.internalFindViewById(R.id.detailsSettingsContainer);
        // itemGetPro is both bound as a field above and given a click handler here. Each handler
        // is wired through setOnClick, which looks the row up by id.
        setOnClick(hasViews, R.id.itemTheme, this::onThemeClicked);
        setOnClick(hasViews, R.id.itemWatermark, this::onWatermarkClicked);
        setOnClick(hasViews, R.id.itemNotification, this::onNotificationClicked);
        setOnClick(hasViews, R.id.itemNotificationTime, this::onNotificationTimeClicked);
        setOnClick(hasViews, R.id.itemFeedback, this::onFeedbackClicked);
        setOnClick(hasViews, R.id.itemShare, this::onShareClicked);
        setOnClick(hasViews, R.id.itemFontSize, this::onFontSizeClicked);
        setOnClick(hasViews, R.id.itemBibleVersion, this::onBibleVersionClicked);
        setOnClick(hasViews, R.id.itemGetPro, this::onGetProClicked);
        setOnClick(hasViews, R.id.itemManageSubscriptions, this::onManageSubscriptionsClicked);
        setOnClick(hasViews, R.id.itemSupport, this::onSupportClicked);
        setOnClick(hasViews, R.id.itemPrivacy, this::onPrivacyClicked);
        setOnClick(hasViews, R.id.itemTerms, this::onTermsClicked);
        // Runs last, after every field above is bound, because init uses them.
        init();
    }

    /**
     * A view missing from the layout is skipped.
     */
    private static void setOnClick(HasViews hasViews, int id, Runnable handler) {
        View view = hasViews.internalFindViewById(id);
        if (view != null) {
            // The clicked view is dropped: each handler takes no argument.
            view.setOnClickListener(v -> handler.run());
        }
    }
}
