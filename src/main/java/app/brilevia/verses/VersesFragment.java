/*
 * Shows verses as pages of a vertical ViewPager2, with a toolbar popup for favorites, backgrounds,
 * watermark and daily notification settings. onCreate builds a VersesPresenter given this view,
 * onResume subscribes it, and the presenter delivers lists through showVerses. init creates a new
 * pager, wires the adapter and toolbar, and is run again on configuration changes. The selected
 * page is saved in settings on every selection and restored when verses arrive or the pager is
 * rebuilt. Favorites and backgrounds open as child fragments in detailsContainer, which
 * onBackPressed closes before refreshing the verses.
 */
package app.brilevia.verses;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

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
import app.brilevia.data.verse.Verse;
import app.brilevia.event.BibleDownloadEvent;
import app.brilevia.scrollingpagerindicator.ScrollingPagerIndicator;
import app.brilevia.utils.DateTimeUtils;
import app.brilevia.utils.ShareUtil;
import app.brilevia.verses.background.BackgroundVersesFragment;
import app.brilevia.verses.favorite.FavoriteVersesFragment;
import app.brilevia.verses.favorite.FavoriteVersesFragment_;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VersesFragment
        extends BaseGetProFragment
        implements VersesContract.View {
    public static final String TAG = "VersesFragment";

    protected SettingsFacade settingsFacade;
    protected NotificationHelper notificationHelper;
    protected AlarmManager alarmManager;

    protected Toolbar toolbar;
    protected FrameLayout viewPagerContainer;
    protected ScrollingPagerIndicator pagerIndicator;
    protected ProgressBar progressBar;
    protected FrameLayout detailsContainer;
    protected TextView emptyView;
    protected ViewGroup proBanner;

    protected ViewPager2 viewPager;
    protected VersesAdapter adapter;

    /**
     * Assigned only in setPresenter and used without null checks in onResume, the click handlers
     * and back handling.
     */
    private VersesContract.Presenter mPresenter;

    private PopupWindow popupWindow;

    private MenuItem menuItem;

    /**
     * True while a details screen is open; drives back handling and whether ads pause when the
     * fragment's visibility changes.
     */
    private boolean isFavoriteDetailsMode = false;
    private boolean isBackgroundDetailsMode = false;

    /**
     * Suppresses the swipe event for the first page selection this fragment sees; it is not reset
     * when the pager is rebuilt.
     */
    private boolean isFirstTimePageSelected = true;

    /**
     * Set when a share is requested before any page exists; showVerses checks it to run the share
     * once verses arrive.
     */
    private boolean isSharePending = false;

    public boolean isDetailMode() {
        return isFavoriteDetailsMode || isBackgroundDetailsMode;
    }

    public static VersesFragment newInstance() {
        return new VersesFragment_();
    }

    void init() {
        // Must run first: everything below attaches to the new pager it creates.
        initViewPager();

        adapter.setClickListener(new VersesAdapter.ClickListener() {
            @Override
            public void onShareClick(View view, Verse verse) {
                // The view is the card with its buttons hidden by the adapter; when no file is
                // produced nothing is shared, but the event is still sent.
                File file = ShareUtil.takeScreenshot(getActivity(), view);
                if (file != null) {
                    Uri uri = FileProvider.getUriForFile(getActivity(), getString(R.string.authority_fileprovider), file);
                    ActivityStarter.startShareDataIntent(getActivity(), uri, getString(R.string.share_text));
                }
                ((BaseActivity) getActivity())
                        .sendEvent(EVENTS.TAP_SHARE_VERSE, PROPERTY.VERSE, verse.title, PROPERTY.IMAGE_ID, String.valueOf(verse.bgId));
            }

            @Override
            public void onFavoriteClick(Verse verse) {
                // The adapter already flipped verse.favorite, so both the update and the event
                // carry the new state.
                mPresenter.updateVerse(verse);
                ((BaseActivity) getActivity())
                        .sendEvent(verse.favorite ? EVENTS.LIKE_VERSE : EVENTS.UNLIKE_VERSE, PROPERTY.VERSE, verse.title, PROPERTY.IMAGE_ID, String.valueOf(verse.bgId));
            }
        });

        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);
        pagerIndicator.attachToPager(viewPager);
        toolbar.setTitle(R.string.title_verses);

        // Inflating only when the menu is empty keeps items from being added twice when init
        // reruns after a configuration change.
        if (!toolbar.getMenu().hasVisibleItems()) {
            toolbar.inflateMenu(R.menu.verses_nav_menu);
        }

        menuItem = toolbar.getMenu().findItem(R.id.menu_item_more);

        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_item_more) {
                initPopupWindow();
                ((BaseActivity) getActivity()).sendEvent(EVENTS.TAP_MORE_TAB_VERSES);
            }

            // Every menu click is reported as handled, including items other than the more item.
            return true;
        });

        updateProBannerVisibility(proBanner);
        proBanner.setOnClickListener(view -> {
            // When banners are off (ShowBannerAB.NONE), taps on the banner do nothing.
            if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                return;
            }

            showProScreen(SOURCE.BANNER_VERSES);
            ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.BANNER_VERSES.toUpperCase(), PROPERTY.BANNER_ID, getBannerAnalyticsId());
        });
    }

    private void initViewPager() {
        // A fresh pager each time; clearing the container first leaves only one pager attached.
        viewPager = new ViewPager2(getContext());
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        viewPagerContainer.removeAllViews();
        viewPagerContainer.addView(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not stored here; mPresenter is only assigned in setPresenter.
        new VersesPresenter(
                Injection.provideVerseRepository(getContext()),
                this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext())
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on every resume reloads the verses each time the screen returns.
        mPresenter.subscribe();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration mirrors onResume, so download events arrive only while the fragment is
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBibleDownloadEvent(BibleDownloadEvent bibleDownloadEvent) {
        // Runs on the main thread, so the presenter may update views directly.
        mPresenter.updateVersesIfNeeded();
    }

    public boolean onBackPressed() {
        if (isFavoriteDetailsMode) {
            FavoriteVersesFragment fragment = (FavoriteVersesFragment) getChildFragmentManager().findFragmentByTag(FavoriteVersesFragment.TAG);
            // A missing child, or one that did not handle back itself, closes the details screen;
            // the verses are then refreshed so changes made there show in the pager. Back is
            // consumed either way.
            if (fragment != null ? !fragment.onBackPressed() : true) {
                isFavoriteDetailsMode = false;
                hideDetailsScreen(FavoriteVersesFragment.TAG);
                mPresenter.updateVersesIfNeeded();
            }

            return true;
        } else if (isBackgroundDetailsMode) {
            BackgroundVersesFragment fragment = (BackgroundVersesFragment) getChildFragmentManager().findFragmentByTag(BackgroundVersesFragment.TAG);
            if (fragment != null ? !fragment.onBackPressed() : true) {
                isBackgroundDetailsMode = false;
                hideDetailsScreen(BackgroundVersesFragment.TAG);
                mPresenter.updateVersesIfNeeded();
            }

            return true;
        }

        // No details screen is open, so the caller handles back.
        return false;
    }

    public void refreshScreen() {
        if (adapter != null) {
            // Rereads the asset list so background images now present are found, then redraws
            // every page.
            adapter.init();
            adapter.notifyDataSetChanged();
        }
    }

    public void showVerseByPosition(int position) {
        // Also saved, so verses that are still loading open at this position.
        settingsFacade.setLastVersePosition(position);
        if (viewPager != null) {
            // Jumps without a scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * The notification's share action: shares the verse on screen as its share button does, or,
     * while the verses are still loading, the one showVerses shows.
     */
    public void shareShownVerse() {
        // Example: before verses load the count is 0, so the share is marked pending and nothing
        // is posted; showVerses calls this again once the list is set.
        isSharePending = adapter.getItemCount() == 0;
        if (!isSharePending) {
            // Tried again until the page is laid out and its background loaded, so the saved card
            // shows it.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // The pager's first child is its internal RecyclerView; the holder is null
                    // until the page is laid out, and the drawable stays null until Glide sets the
                    // image.
                    VersesAdapter.ViewHolder holder = (VersesAdapter.ViewHolder) ((RecyclerView) viewPager.getChildAt(0))
                            .findViewHolderForAdapterPosition(viewPager.getCurrentItem());
                    if (holder == null || holder.image.getDrawable() == null) {
                        // Retries every 100 ms with no limit until both are ready.
                        viewPager.postDelayed(this, 100);
                    } else {
                        // A programmatic click runs the adapter's share handler, hiding the
                        // buttons exactly as a real tap does.
                        holder.share.performClick();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (viewPager != null) {
            // The callback field outlives the view, so it is detached from the old pager.
            viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs on every visibility change: an open details screen keeps ads paused, otherwise they
        // resume.
        if (isFavoriteDetailsMode || isBackgroundDetailsMode) {
            ((MainActivity) getActivity()).pauseAd();
        } else {
            ((MainActivity) getActivity()).resumeAd();
        }
    }

    public void updateViewBySubscriptionState() {
        updateProBannerVisibility(proBanner);

        // A non-pro user always gets the watermark switched back on.
        if (!isProVersion() && !settingsFacade.isWatermarkActive()) {
            settingsFacade.setWatermarkActive(true);
        }
    }

    ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Saving every selection lets showVerses and configuration changes restore the same
            // page.
            settingsFacade.setLastVersePosition(position);

            if (!isFirstTimePageSelected) {
                ((BaseActivity) getActivity()).sendEvent(EVENTS.SWIPE_VERSE);
            }

            isFirstTimePageSelected = false;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (viewPager != null) {
            // init registers the callback on a new pager, so the old registration is removed
            // first.
            viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        }

        init();
        // The rebuilt pager starts at page 0, so the saved page is restored.
        viewPager.setCurrentItem(settingsFacade.getLastVersePosition(), false);
    }

    private void initPopupWindow() {
        // The popup is rebuilt on each tap, so its switches reflect the current settings.
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_verses, null);

        popupView.findViewById(R.id.itemFavorite).setOnClickListener(view -> {
            popupWindow.dismiss();
            showFavorites();
            ((BaseActivity) getActivity()).sendEvent(EVENTS.TAP_FAVORITE_VERSES);
        });

        popupView.findViewById(R.id.itemBackground).setOnClickListener(view -> {
            popupWindow.dismiss();
            showBackgrounds();
            ((BaseActivity) getActivity()).sendEvent(EVENTS.TAP_VERSE_BACKGROUND);
        });

        Switch switcherWatermark = popupView.findViewById(R.id.switcherWatermark);

        switcherWatermark.setChecked(settingsFacade.isWatermarkActive());
        switcherWatermark.setOnCheckedChangeListener((buttonView, isChecked) -> {

            String result;
            if (!isProVersion()) {
                // Non-pro users cannot change the watermark: the switch is reverted, and with
                // banners off the listener returns here, leaving the popup open without sending
                // any event.
                switcherWatermark.setChecked(!isChecked);
                if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) return;
                showProScreen(SOURCE.WATERMARK_VERSES);
                ((BaseActivity) getActivity()).sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.WATERMARK_VERSES, PROPERTY.BANNER_ID, getBannerAnalyticsId());
                // Logged as a banner result since the pro screen was shown instead of a change.
                result = SOURCE.BANNER;
            } else {
                settingsFacade.setWatermarkActive(isChecked);
                result = isChecked ? SOURCE.ON : SOURCE.OFF;
            }

            ((BaseActivity) getActivity()).sendEvent(EVENTS.SWITCH_WATERMARK, PROPERTY.RESULT, result, PROPERTY.SOURCE, SOURCE.VERSES);

            popupWindow.dismiss();
            updateSettings();

            // Redraws the cards so their watermark visibility follows the setting.
            adapter.notifyDataSetChanged();
        });

        Switch switcherNotification = popupView.findViewById(R.id.switcherNotification);

        switcherNotification.setChecked(settingsFacade.isNotificationActive());
        switcherNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settingsFacade.setNotificationActive(isChecked);

            if (isChecked) {
                // Enabling re-arms the reminder at the saved time; disabling cancels it.
                notificationHelper.setReminder(settingsFacade.getTimeNotification());
            } else {
                notificationHelper.cancelReminder();
            }

            ((BaseActivity) getActivity()).sendEvent(EVENTS.SWITCH_DAILY_NOTIFICATION, PROPERTY.RESULT, isChecked ? SOURCE.ON : SOURCE.OFF, PROPERTY.SOURCE, SOURCE.VERSES);

            updateSettings();
        });

        TextView notificationTime = popupView.findViewById(R.id.notificationTime);
        notificationTime.setText(DateTimeUtils.getTimeNotification(settingsFacade.getTimeNotification(), DateFormat.is24HourFormat(getContext())));

        notificationTime.setOnClickListener(view -> {
            // The picker starts at the current time of day, not at the saved reminder time.
            Calendar cal = Calendar.getInstance();
            TimePickerDialog.OnTimeSetListener timePickerListener = (timePicker, hourOfDay, minute) -> {
                // Picking a time turns notifications on; setChecked fires the switch listener,
                // which saves the flag and sets a reminder at the old saved time before the new
                // one is set below.
                if (switcherNotification != null && !switcherNotification.isChecked()) {
                    switcherNotification.setChecked(true);
                }

                notificationHelper.setReminder(hourOfDay, minute);

                // cal keeps today's date and current seconds; only hour and minute are replaced
                // before saving.
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);

                settingsFacade.setTimeNotification(cal.getTimeInMillis());
                notificationTime.setText(DateTimeUtils.getTimeNotification(cal.getTimeInMillis(), DateFormat.is24HourFormat(getContext())));

                updateSettings();
            };

            new TimePickerDialog(getContext(), timePickerListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(getContext())).show();
        });

        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup background follows the night theme setting.
        popupWindow.setBackgroundDrawable(new ColorDrawable(settingsFacade.isNightTheme() ? Color.BLACK : Color.WHITE));
        popupWindow.setElevation(24f);
        // Anchored below the toolbar on the right, lifted 24 pixels.
        popupWindow.showAsDropDown(toolbar, 0, -24, Gravity.RIGHT);
    }

    private void showDetailsScreen(Fragment fragment, String tag) {
        // commit is asynchronous; the visibility changes below take effect at once.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.detailsContainer, fragment, tag)
                .commit();

        detailsContainer.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).pauseAd();
    }

    private void hideDetailsScreen(String tag) {
        detailsContainer.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        // Looked up by tag; removed only when present.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        }

        ((MainActivity) getActivity()).resumeAd();
    }

    private void showFavorites() {
        isFavoriteDetailsMode = true;

        showDetailsScreen(FavoriteVersesFragment_.newInstance(), FavoriteVersesFragment.TAG);
    }

    private void showBackgrounds() {
        SplitInstallManager manager = SplitInstallManagerFactory.create(getContext());
        Set<String> installedModules = manager.getInstalledModules();
        // The module name is lowercased before matching the installed module names.
        boolean isBackgroundsModuleExists = installedModules.contains(getString(R.string.module_backgrounds).toLowerCase());

        if (isBackgroundsModuleExists) {
            isBackgroundDetailsMode = true;
            // Opens at the page currently shown in the pager.
            showDetailsScreen(BackgroundVersesFragment.newInstance(viewPager.getCurrentItem()), BackgroundVersesFragment.TAG);
        } else {
            ((MainActivity) getActivity()).tryDownloadBackgrounds(false);
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showVerses(List<Verse> verses, boolean generatedNew) {
        adapter.setVerses(verses);
        // A newly generated list opens at the first page, otherwise at the saved position.
        viewPager.setCurrentItem(generatedNew ? 0 : settingsFacade.getLastVersePosition(), false);

        // Completes a share that was requested before any verses were loaded.
        if (isSharePending) {
            shareShownVerse();
        }
    }

    @Override
    public void setPresenter(VersesContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
