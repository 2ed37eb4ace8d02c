/*
 * Hosts the app's five tab screens behind a bottom navigation bar and coordinates the work around
 * them: installing Bible text and background modules on demand with a progress overlay, a
 * full-screen overlay used both as onboarding and as a subscription offer, ad visibility,
 * immersive mode and a rate prompt. Every tab change goes through one listener that swaps
 * fragments by tag, toggles keep-screen-on and logs tap and time-on-tab events. Module installs
 * start in downloadDynamicModule and finish in the session listener, which is registered only
 * between onStart and onStop. Subscription prices feed the overlay's button texts, and purchase
 * updates are passed on to each tab fragment.
 */
package app.brilevia.bible;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.ActivityStarter;
import app.brilevia.AppConstants;
import app.brilevia.NotificationHelper;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.base.BaseGetProFragment;
import app.brilevia.billing.BillingConstants;
import app.brilevia.common.BibleVersion;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.note.Note;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.event.AdViewVisibilityEvent;
import app.brilevia.event.BibleDownloadEvent;
import app.brilevia.event.NoteShowEvent;
import app.brilevia.notes.NotesFragment;
import app.brilevia.notes.details.NoteDetailFragment;
import app.brilevia.radio.RadioFragment;
import app.brilevia.settings.SettingsFragment;
import app.brilevia.utils.ActivityUtils;
import app.brilevia.utils.DateTimeUtils;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.NetworkUtil;
import app.brilevia.utils.SnackbarHelper;
import app.brilevia.verses.VersesFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity
        implements BibleFragment.FragmentListener, TextFragment.FragmentListener, NoteDetailFragment.Listener,
        BaseGetProFragment.FragmentListener {

    /**
     * Request code passed to the install confirmation dialog; onActivityResult matches on it to
     * learn whether the user accepted the download.
     */
    public static final int CONFIRMATION_DOWNLOAD_REQUEST_CODE = 1001;
    /**
     * Billing prices come in micro-units, so 1,000,000 micros equal one unit of currency;
     * updatePrice divides by this.
     */
    private static final int CURRENCY_MICRO_UNIT = 1000000;

    /**
     * The rate prompt waits until the app has been installed for more than this many days.
     */
    private static final int DAYS_TO_START_SHOW_RATE_ALERT = 3;
    /**
     * After a prompt, the next one waits until more than this many days have passed.
     */
    private static final int DAYS_SKIP_SHOW_RATE_ALERT = 2;
    public static final String TAG = MainActivity.class.getSimpleName();

    BottomNavigationView navView;

    ViewGroup switchingProgress;

    ViewGroup splashScreen;

    View container;

    ProgressBar progressBar;

    ViewGroup progressLayout;

    TextView progressText;

    AdView mAdView;

    TextView priceWeeklyView;

    TextView priceMonthlyView;

    TextView buttonMonthlyText;

    ViewGroup buttonMonthlyPro;

    ViewGroup proLayout;

    TextView titlePro;

    TextView subtitlePro;

    ImageView bgProView;

    TextView textPro;

    TextView subTextPro;

    TextView closePro;

    View fakeBGForSnack;

    protected SettingsFacade settingsFacade;

    /**
     * Set only by the decor view's system UI visibility listener, never directly by hideSystemUI
     * or showSystemUI.
     */
    private boolean isFullScreenMode = false;
    /**
     * Tells whether proLayout is showing the paid offer (true) or the onboarding page (false);
     * both click handlers branch on it.
     */
    private boolean isProModeActive = false;
    /**
     * False while a tab is selected by code, so the listener logs a tap event only for real user
     * taps; the listener sets it back to true after each switch.
     */
    private boolean isPressedByUser = false;

    /**
     * Remembered from the latest download request so the asynchronous install callbacks know
     * whether to show progress and error dialogs.
     */
    private boolean showProgress;
    /**
     * Chooses the source reported when the backgrounds module finishes: quiet for a silent
     * download, alert otherwise.
     */
    private boolean isSilentDownloading;

    private SplitInstallManager manager;

    /**
     * Holds the start time of the current tab visit while a tab is being timed, and briefly the
     * elapsed time inside prepareSendEvent.
     */
    private long duration = 0;

    protected NotificationHelper notificationHelper;
    /**
     * Weekly subscription price in micros, used by updatePrice to build the crossed-out monthly
     * comparison price.
     */
    private long weeklyPriceAmount;

    protected boolean isTablet;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets may rotate, and updateProScreen adjusts the
        // overlay layout for landscape.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // set theme based on saved preference
        setTheme(settingsFacade.isNightTheme() ? R.style.BlackTheme : R.style.WhiteTheme);
        // Install manager used to check, start and cancel on-demand module installs; the listener
        // callbacks and onActivityResult rely on it.
        manager = SplitInstallManagerFactory.create(this);
    }

    /**
     * Handles every tab selection, whether tapped or set through setSelectedItemId, and returns
     * true so the navigation bar marks the item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        // Keep-screen-on is cleared on every switch and turned back on only for the Bible text
        // reader or an open note.
        disableKeepScreenOn();
        // Default tag, used if the item id matches none of the cases.
        String tag = "BibleFragment";
        switch (item.getItemId()) {
            case R.id.navigation_verses:
                tag = "VersesFragment";
                if (isPressedByUser) {
                    sendEvent(EVENTS.TAP_TAB_VERSES);
                }
                break;
            case R.id.navigation_bible:
                tag = "BibleFragment";
                if (isPressedByUser) {
                    sendEvent(EVENTS.TAP_TAB_BIBLE);
                }
                if (isBibleDetailModeActive()) {
                    enableKeepScreenOn();
                }
                showBibleVersionIntroIfNeeded();
                break;
            case R.id.navigation_notes:
                tag = "NotesFragment";
                // The notes list is refreshed each time its tab is entered, so notes created
                // elsewhere show up.
                NotesFragment notesFragment =
                        (NotesFragment) getSupportFragmentManager().findFragmentByTag("NotesFragment");
                if (notesFragment != null) {
                    notesFragment.updateNotes();
                }
                if (isPressedByUser) {
                    sendEvent(EVENTS.TAP_TAB_NOTES);
                }
                if (isNoteDetailModeActive()) {
                    enableKeepScreenOn();
                }
                break;
            case R.id.navigation_audio:
                tag = "RadioFragment";
                if (isPressedByUser) {
                    sendEvent(EVENTS.TAP_TAB_AUDIO);
                }
                break;
            case R.id.navigation_settings:
                tag = "SettingsFragment";
                if (isPressedByUser) {
                    sendEvent(EVENTS.TAP_TAB_SETTINGS);
                }
                break;
        }

        // Leaving immersive mode here brings the navigation bar back, so it does not stay hidden
        // on a tab that has no full-screen view.
        if (isFullScreenMode) {
            showSystemUI();
        }
        // Called before switching while the navigation bar still reports the old tab, so the time
        // spent there is logged under the tab being left.
        prepareSendEvent(navView.getSelectedItemId(), item.getItemId());
        ActivityUtils.switchFragmentByTag(getSupportFragmentManager(), tag);
        // Resets the flag after programmatic selections so the next selection counts as a user tap
        // again.
        isPressedByUser = true;
        return true;
    };

    /**
     * Module names are the lowercased enum names. An installed module is applied at once through
     * onSuccessfulLoad; otherwise it is downloaded with visible progress, and the listener applies
     * it after install.
     */
    public void switchBible(BibleVersion version) {
        String moduleName = version.name().toLowerCase();
        updateProgressMessage(getString(R.string.loading_module, moduleName.toUpperCase()));
        if (manager.getInstalledModules().contains(moduleName)) {
            onSuccessfulLoad(moduleName);
        } else {
            downloadDynamicModule(moduleName, true);
        }
    }

    /**
     * Does nothing when the module is already installed. Progress and results arrive
     * asynchronously through the session listener, which reads the showProgress value stored here.
     */
    public void downloadDynamicModule(String moduleName, boolean showProgress) {
        this.showProgress = showProgress;
        if (!manager.getInstalledModules().contains(moduleName)) {
            if (NetworkUtil.isNetworkConnected(this)) {
                SplitInstallRequest request =
                        SplitInstallRequest
                                .newBuilder()
                                .addModule(moduleName)
                                .build();

                // Only a failure to start the request is handled here; status changes during the
                // install go to the registered listener.
                manager.startInstall(request)
                        .addOnFailureListener(e -> {
                            hideProgress();
                            showErrorDownloadDialog();
                        });

                if (showProgress) {
                    displayProgress();
                }
            } else {
                // Offline, any progress shown is cleared, and the toast appears only for
                // user-visible downloads.
                hideProgress();
                if (showProgress) {
                    showMessage(getString(R.string.no_internet_text));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (action != null) {
            notificationHelper.clearAllNotifications();
            switch (action) {
                case AppConstants.ACTION_NOTIFICATION_CANCEL:
                    break;
                case AppConstants.ACTION_NOTIFICATION_CONTENT:
                case AppConstants.ACTION_NOTIFICATION_SHARE:
                    // Posted to the navigation view so the tab switch and fragment calls run on
                    // the UI thread after the views are ready, including when init forwards the
                    // launch intent.
                    navView.post(() -> {
                        navView.setSelectedItemId(R.id.navigation_verses);

                        VersesFragment fragment = (VersesFragment) getSupportFragmentManager()
                                .findFragmentByTag("VersesFragment");

                        if (fragment != null) {
                            fragment.showVerseByPosition(0);
                            if (action.equals(AppConstants.ACTION_NOTIFICATION_SHARE)) {
                                fragment.shareShownVerse();
                            }
                        }
                    });
                    break;
            }
        }
    }

    private void updateProgressMessage(String message) {
        // Calling this also makes the progress overlay visible if it is hidden.
        if (progressBar.getVisibility() != View.VISIBLE) {
            displayProgress();
        }
        progressText.setText(message);
    }

    /**
     * Runs both for modules already installed and for INSTALLED states from the listener.
     */
    private void onSuccessfulLoad(String moduleName) {
        // Installing SplitCompat again lets this activity reach the module just installed without
        // restarting.
        SplitCompat.install(this);
        hideProgress();

        // The backgrounds module only refreshes the Verses screen; any other name is treated as a
        // Bible version.
        if (moduleName.equalsIgnoreCase(getString(R.string.module_backgrounds))) {
            refreshBackgrounds();
            sendEvent(EVENTS.BACKGROUNDS_DOWNLOADS, PROPERTY.SOURCE, isSilentDownloading ? SOURCE.QUIET : SOURCE.ALERT);
        } else {
            refreshBibleModule(moduleName);
        }
    }

    private void refreshBackgrounds() {
        VersesFragment fragment = (VersesFragment) getSupportFragmentManager()
                .findFragmentByTag("VersesFragment");

        if (fragment != null) {
            fragment.refreshScreen();
        }
    }

    private void refreshBibleModule(String moduleName) {
        // The current version is read before the new name is saved, so the change event can report
        // both previous and new versions.
        BibleVersion currentBibleVersion = settingsFacade.getActualBible();
        BibleVersion newVersion = BibleVersion.getVersion(moduleName);
        settingsFacade.setActualBibleName(newVersion.name());
        EventBus.getDefault().post(new BibleDownloadEvent(newVersion));

        tryReloadBibleFragment(null, currentBibleVersion, newVersion);
    }

    /**
     * Byte counts are cast to int for the progress bar; nothing shows when the request was silent.
     */
    private void displayLoadingState(SplitInstallSessionState state, String message) {
        if (showProgress) {
            displayProgress();
            progressBar.setMax((int) state.totalBytesToDownload());
            progressBar.setProgress((int) state.bytesDownloaded());
            updateProgressMessage(message);
        }
    }

    private void displayProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the bar to 0 so the next download does not start from an old value.
     */
    private void hideProgress() {
        progressBar.setProgress(0);
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Id of the latest session seen by the listener, used by onCancelDownloadClicked and
     * onActivityResult to cancel it.
     */
    private int sessionId;
    private SplitInstallStateUpdatedListener listener = new SplitInstallStateUpdatedListener() {

        @Override
        public void onStateUpdate(SplitInstallSessionState state) {
            // in order to cancel installation from other places
            sessionId = state.sessionId();
            List<String> moduleNames = state.moduleNames();
            // Each request built in downloadDynamicModule adds a single module, so the first name
            // identifies the session.
            String name = moduleNames.get(0);

            switch (state.status()) {
                case SplitInstallSessionStatus.DOWNLOADING:
                    displayLoadingState(state, getString(R.string.downloading, name.toUpperCase()));
                    break;
                case SplitInstallSessionStatus.INSTALLING:
                    displayLoadingState(state, getString(R.string.installing, name.toUpperCase()));
                    break;
                case SplitInstallSessionStatus.FAILED:
                    showErrorDownloadDialog();
                    break;
                case SplitInstallSessionStatus.INSTALLED:
                    onSuccessfulLoad(name);
                    break;
                // Larger modules need the user's consent; the confirmation result comes back in
                // onActivityResult under CONFIRMATION_DOWNLOAD_REQUEST_CODE.
                case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                    if (name.equalsIgnoreCase(getString(R.string.module_backgrounds))) {
                        sendEvent(EVENTS.ALERT_BACKGROUNDS_SHOW);
                    }
                    try {
                        manager.startConfirmationDialogForResult(state, MainActivity.this, CONFIRMATION_DOWNLOAD_REQUEST_CODE);
                        // After the user is asked, later progress is shown even if the download
                        // began silently.
                        showProgress = true;
                    } catch (IntentSender.SendIntentException e) {
                        LogUtils.LOGE(TAG, e.getMessage());
                        showErrorDownloadDialog();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Cancels the session last reported by the listener and hides the overlay right away.
     */
    protected void onCancelDownloadClicked() {
        manager.cancelInstall(sessionId);
        hideProgress();
    }


    /**
     * Starts a silent backgrounds download, handles a launch intent that has an action, then
     * rebuilds the tabs. The fragment for the saved tab is left out of the prefetch so the
     * listener adds it when the tab is selected.
     */
    public void init() {
        tryDownloadBackgrounds(true);
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            onNewIntent(intent);
        }

        if (isTablet) {
            updateProScreen();
        }

        // Cleared so the initial tab selection below is not logged as a user tap.
        isPressedByUser = false;
        int tabID = settingsFacade.getActiveTab();
        String tag = getTAGByTabId(tabID);
        ActivityUtils.addAllNotActiveFragments(getSupportFragmentManager(), tag,
                "SettingsFragment", "RadioFragment", "NotesFragment", "BibleFragment", "VersesFragment");
        // The listener must be set before setSelectedItemId so the first selection actually swaps
        // in the fragment.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A saved id of 0 or one not in the tab list falls back to the Verses tab.
        if (tabID == 0 || !ActivityUtils.containsInTabList(tabID)) {
            navView.setSelectedItemId(R.id.navigation_verses);
        } else {
            navView.setSelectedItemId(tabID);
        }
    }

    /**
     * Subscribers never see the ad. Others get a new request, but the ad is paused again at once
     * if the active tab shows a detail view.
     */
    private void initAd() {
        if (isProVersion()) {
            pauseAd();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
            // Fragments listen for this event to adjust their layout to whether the ad is shown.
            EventBus.getDefault().post(new AdViewVisibilityEvent(true));

            if (isDetailMode()) {
                pauseAd();
            }
        }
    }

    public void pauseAd() {
        if (mAdView != null) {
            mAdView.pause();
            mAdView.setVisibility(View.GONE);
            EventBus.getDefault().post(new AdViewVisibilityEvent(false));
        }
    }

    public void resumeAd() {
        // Subscribers are skipped, so closing an overlay never brings the ad back for them.
        if (mAdView != null && !isProVersion()) {
            mAdView.resume();
            mAdView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new AdViewVisibilityEvent(true));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; checkShouldShowRateAlert decides from stored timestamps whether
        // to ask.
        checkShouldShowRateAlert();
        // First run shows the splash view, sets the reminder to the default time, then hands over
        // to onboarding, which clears the first-run flag.
        if (settingsFacade.isFirstRunning()) {
            splashScreen.setVisibility(View.VISIBLE);
            notificationHelper.setReminder(AppConstants.DEFAULT_HOUR_NOTIFICATION, AppConstants.DEFAULT_MINUTE_NOTIFICATION);
            showOnboardingScreenIfNeeded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaves immersive mode when the activity goes to the background.
        if (isFullScreenMode) {
            showSystemUI();
        }
    }

    /**
     * Marking first run as done here keeps onResume from showing onboarding again.
     */
    protected void showOnboardingScreenIfNeeded() {
        if (splashScreen != null) {
            splashScreen.setVisibility(View.GONE);
        }
        showOnBoardScreen();
        settingsFacade.setFirstRunning(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The install listener is only attached while started; status changes that arrive while
        // stopped are not handled here.
        manager.registerListener(listener);
        // Passing -1 as the previous tab only starts the timer for the visible tab, without
        // logging a visit.
        prepareSendEvent(-1, navView.getSelectedItemId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.unregisterListener(listener);
        // Passing -1 as the new tab logs the time spent on the current tab when the activity
        // stops.
        prepareSendEvent(navView.getSelectedItemId(), -1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected tab so init reopens it next time.
        settingsFacade.setActiveTab(navView.getSelectedItemId());
    }

    /**
     * Back closes, in order, the offer or onboarding overlay, then the progress overlay, then
     * whatever the active tab's fragment consumes; only then does the activity handle it.
     */
    @Override
    public void onBackPressed() {
        if (proLayout.getVisibility() == View.VISIBLE) {
            proLayout.setVisibility(View.GONE);
            resumeAd();
            return;
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            hideProgress();
            return;
        }
        switch (navView.getSelectedItemId()) {
            case R.id.navigation_verses:
                VersesFragment versesFragment =
                        (VersesFragment) getSupportFragmentManager().findFragmentByTag("VersesFragment");
                if (versesFragment != null && versesFragment.onBackPressed()) {
                    return;
                }
                break;
            case R.id.navigation_bible:
                BibleFragment bibleFragment =
                        (BibleFragment) getSupportFragmentManager().findFragmentByTag("BibleFragment");
                // When the Bible fragment consumes back, immersive mode is exited too so the bars
                // come back.
                if (bibleFragment != null && bibleFragment.onBackPressed()) {
                    if (isFullScreenMode) {
                        showSystemUI();
                    }
                    return;
                }
                break;
            case R.id.navigation_settings:
                SettingsFragment settingsFragment =
                        (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SettingsFragment");
                if (settingsFragment != null && settingsFragment.onBackPressed()) {
                    return;
                }
                break;
            case R.id.navigation_notes:
                NotesFragment notesFragment =
                        (NotesFragment) getSupportFragmentManager().findFragmentByTag("NotesFragment");
                if (notesFragment != null && notesFragment.onBackPressed()) {
                    return;
                }
                break;
        }
        super.onBackPressed();
    }

    @Override
    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }

    @Override
    public void changeVisibilitySystemUI() {
        // Toggles on the flag that the visibility listener keeps in sync with the real system UI
        // state.
        if (isFullScreenMode) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
    }


    @Override
    public void showSystemUI() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Without immersive mode there is nothing to restore, so the bars and fragment layout
            // are left as they are.
            if (!isFullScreenMode) {
                return;
            }

            View decorView = getWindow().getDecorView();
            // The layout flags stay set so content keeps laying out behind the bars and does not
            // jump when they reappear.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            updateUI(false);
            initDecorViewListener(decorView);
        }
    }

    public void hideSystemUI() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            View decorView = getWindow().getDecorView();
            // Sticky immersive hides both bars, and they come back only briefly when the user
            // swipes from an edge.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            updateUI(true);
            initDecorViewListener(decorView);
        }
    }

    private void initDecorViewListener(View decorView) {
        // Full screen is tracked from the FULLSCREEN bit the system reports, so the flag also
        // follows bars that reappear without these methods being called.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                isFullScreenMode = false;
            } else {
                isFullScreenMode = true;
            }
        });
    }

    /**
     * Hides the bottom navigation in full screen and lets the Bible fragment adjust its own
     * layout.
     */
    private void updateUI(boolean isFullScreen) {
        if (isFullScreen) {
            navView.setVisibility(View.GONE);
        } else {
            navView.setVisibility(View.VISIBLE);
        }
        BibleFragment bibleFragment =
                (BibleFragment) getSupportFragmentManager().findFragmentByTag("BibleFragment");
        if (bibleFragment != null) {
            bibleFragment.updateUI(isFullScreen);
        }
    }

    @Override
    public void onShowBibleByNote(Note note) {
        // Programmatic tab switches clear the tap flag so no tap event is sent.
        isPressedByUser = false;
        navView.setSelectedItemId(R.id.navigation_bible);

        if (!note.bibleVersionName.equalsIgnoreCase(settingsFacade.getActualBibleName())) {
            switchingProgress.setVisibility(View.VISIBLE);
            BibleVersion previousBibleVersion = settingsFacade.getActualBible();
            settingsFacade.setActualBibleName(note.bibleVersionName);
            BibleVersion newBibleVersion = settingsFacade.getActualBible();

            tryReloadBibleFragment(() -> {
                EventBus.getDefault().post(new NoteShowEvent(note));
                if (switchingProgress != null) {
                    switchingProgress.setVisibility(View.GONE);
                }
            }, previousBibleVersion, newBibleVersion);

            // Posted after the reload starts so listeners learn about the new version.
            EventBus.getDefault().post(new BibleDownloadEvent(newBibleVersion));
        } else {
            EventBus.getDefault().post(new NoteShowEvent(note));
        }
    }

    @Override
    public void onCreateNote(Note note) {
        isPressedByUser = false;
        navView.setSelectedItemId(R.id.navigation_notes);
        NotesFragment notesFragment =
                (NotesFragment) getSupportFragmentManager().findFragmentByTag("NotesFragment");

        if (notesFragment != null) {
            notesFragment.showNoteDetails(note, true);
        }
    }

    @Override
    public void onFinishCreateNote(boolean isNoteSaved) {
        isPressedByUser = false;
        navView.setSelectedItemId(R.id.navigation_bible);
        NotesFragment notesFragment =
                (NotesFragment) getSupportFragmentManager().findFragmentByTag("NotesFragment");

        if (notesFragment != null) {
            notesFragment.closeNoteDetails();
        }
    }

    public void checkShouldShowRateAlert() {
        // Example: installed 4 days ago passes the 3-day check, but a prompt 1 day ago fails the
        // 2-day gap, so nothing is shown until more than 2 days have passed.
        long currentTimeMillis = System.currentTimeMillis();
        long appFirstInstallTime = DateTimeUtils.getAppFirstInstallTime(getApplicationContext());

        boolean isInstalledLongEnough =
                currentTimeMillis - appFirstInstallTime > DateTimeUtils.getMillisSecInDay(DAYS_TO_START_SHOW_RATE_ALERT);

        // A stored last-ask time of 0 makes this true as long as the clock is past two days from
        // that time.
        boolean isTimeToRate = currentTimeMillis - settingsFacade.getLastTimeAskRate()
                > DateTimeUtils.getMillisSecInDay(DAYS_SKIP_SHOW_RATE_ALERT);

        if (!settingsFacade.wasRatedAlert() &&
                isInstalledLongEnough &&
                isTimeToRate) {
            // Saving the ask time before showing the dialog keeps the gap even if the user
            // dismisses it.
            settingsFacade.setLastTimeAskRate(System.currentTimeMillis());
            showRateAlert();
        }
    }

    public void showRateAlert() {
        // Only the positive button marks the app as rated, which stops future prompts; the
        // negative button leaves the gap timer to ask again later.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.title_rate_alert)
                .setMessage(R.string.message_rate_alert)
                .setPositiveButton(R.string.positive_btn_rate_alert, (dialog, which) -> {
                    settingsFacade.setRatedAlert(true);
                    ActivityStarter.openGooglePlayAppDetails(this);
                })
                .setNegativeButton(R.string.negative_btn_rate_alert, (dialog, which) -> {
                    // Do nothing
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Fills the shared overlay with onboarding texts and a single continue button. With the NONE
     * banner variant it only pauses the ad and shows nothing.
     */
    private void showOnBoardScreen() {
        pauseAd();

        if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
            return;
        }

        titlePro.setText(R.string.onboarding_title);
        subtitlePro.setVisibility(View.INVISIBLE);

        textPro.setText(R.string.onboarding_text);
        subTextPro.setVisibility(View.GONE);

        closePro.setVisibility(View.GONE);
        priceMonthlyView.setVisibility(View.INVISIBLE);
        buttonMonthlyPro.setVisibility(View.GONE);

        priceWeeklyView.setText(R.string.onboarding_button);
        proLayout.setVisibility(View.VISIBLE);
        // Marks the overlay as onboarding, so the button handlers continue rather than buy.
        isProModeActive = false;
        sendEvent(EVENTS.ONBOARDING_OPEN, PROPERTY.BANNER_ID, getBannerAnalyticsId());
    }

    @Override
    public void showProScreen(String source) {
        pauseAd();
        setPropertySourcePro(source);

        titlePro.setText(R.string.pro_title);
        subtitlePro.setVisibility(View.VISIBLE);

        textPro.setText(R.string.pro_text);
        subTextPro.setVisibility(View.VISIBLE);

        closePro.setVisibility(View.VISIBLE);
        buttonMonthlyPro.setVisibility(View.VISIBLE);

        // The weekly price text is set only after the price lookup has filled priceWeekly.
        if (!TextUtils.isEmpty(priceWeekly)) {
            priceWeeklyView.setText(String.format(getString(R.string.pro_weekly_button), priceWeekly));
        }

        int margin = 0;
        switch (settingsFacade.getShowBannerAB()) {
            case NONE:
                return;
            case SHOW1:
                subTextPro.setText(R.string.pro_subtext);
                priceMonthlyView.setVisibility(View.VISIBLE);
                buttonMonthlyText.setText(R.string.pro_monthly_button);
                margin = (int) getResources().getDimension(R.dimen.double_margin);
                break;
            case SHOW2:
                subTextPro.setText(R.string.pro_subtext2);
                priceMonthlyView.setVisibility(View.INVISIBLE);
                buttonMonthlyText.setText(R.string.pro_monthly_button2);
                margin = (int) getResources().getDimension(R.dimen.half_margin);
                break;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subTextPro.getLayoutParams();
        layoutParams.bottomMargin = margin;
        subTextPro.setLayoutParams(layoutParams);

        proLayout.setVisibility(View.VISIBLE);
        // Switches the button handlers from onboarding to purchase mode.
        isProModeActive = true;

        updateProScreen();
        // Applies the latest prices now in case they arrived before this screen opened.
        updatePrice();
    }

    /**
     * Hides the overlay and brings the ad back unless the user subscribes.
     */
    protected void onCloseProClicked() {
        proLayout.setVisibility(View.GONE);
        resumeAd();

        sendEvent(EVENTS.GET_PRO_CLOSE, PROPERTY.SOURCE, getPropertySourcePro(), PROPERTY.BANNER_ID, getBannerAnalyticsId());
    }

    /**
     * During onboarding this button continues, either by opening the offer (for non-subscribers,
     * unless the banner variant is NONE) or by closing the overlay through onBackPressed for
     * subscribers; on the offer screen it starts the weekly purchase.
     */
    protected void onProWeeklyButtonClicked() {
        if (!isProModeActive) {
            if (!isProVersion()) {
                if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                    return;
                }
                showProScreen(SOURCE.ONBOARDING);
                sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.ONBOARDING, PROPERTY.BANNER_ID, getBannerAnalyticsId());
            } else {
                onBackPressed();
            }
            sendEvent(EVENTS.ONBOARDING_CONTINUE, PROPERTY.BANNER_ID, getBannerAnalyticsId());
        } else {
            tryBuyWeekSubs();
            sendEvent(EVENTS.GET_PRO_CONTINUE, PROPERTY.SOURCE, getPropertySourcePro(), PROPERTY.BANNER_ID, getBannerAnalyticsId());
        }
    }

    /**
     * Same flow as the weekly button, but on the offer screen it starts the monthly purchase.
     */
    protected void onProMonthlyButtonClicked() {
        if (!isProModeActive) {
            if (!isProVersion()) {
                if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) {
                    return;
                }
                showProScreen(SOURCE.ONBOARDING);
                sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.ONBOARDING, PROPERTY.BANNER_ID, getBannerAnalyticsId());
            } else {
                onBackPressed();
            }
            sendEvent(EVENTS.ONBOARDING_CONTINUE, PROPERTY.BANNER_ID, getBannerAnalyticsId());
        } else {
            tryBuyMonthSubs();
            sendEvent(EVENTS.GET_PRO_CONTINUE, PROPERTY.SOURCE, getPropertySourcePro(), PROPERTY.BANNER_ID, getBannerAnalyticsId());
        }
    }

    @Override
    public boolean isProVersion() {
        return isSubscriptionActive;
    }

    @Override
    public void onPurchaseUpdated() {
        initAd();
        if (isProVersion()) {
            proLayout.setVisibility(View.GONE);
        }

        VersesFragment versesFragment =
                (VersesFragment) getSupportFragmentManager().findFragmentByTag("VersesFragment");
        if (versesFragment != null) {
            versesFragment.updateViewBySubscriptionState();
        }

        BibleFragment bibleFragment =
                (BibleFragment) getSupportFragmentManager().findFragmentByTag("BibleFragment");
        if (bibleFragment != null) {
            bibleFragment.updateViewBySubscriptionState();
        }

        NotesFragment notesFragment =
                (NotesFragment) getSupportFragmentManager().findFragmentByTag("NotesFragment");
        if (notesFragment != null) {
            notesFragment.updateViewBySubscriptionState();
        }

        RadioFragment radioFragment =
                (RadioFragment) getSupportFragmentManager().findFragmentByTag("RadioFragment");
        if (radioFragment != null) {
            radioFragment.updateViewBySubscriptionState();
        }

        SettingsFragment settingsFragment =
                (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        if (settingsFragment != null) {
            settingsFragment.updateViewBySubscriptionState();
            settingsFragment.updateThemeIfNeeded();
        }

        updateUserPropertiesForAmplitude();
    }

    @Override
    public void onBillingSetupFinished() {
        // Prices can only be queried after the billing connection is set up.
        querySkuDetails();
    }

    private void querySkuDetails() {
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "querySkuDetails() got subscriptions and inApp SKU details lists for: " + (System.currentTimeMillis() - startTime) + "ms");
        // Only subscription SKUs are queried; results for the two known SKU ids fill the weekly
        // and monthly prices, and others are ignored.
        List<String> skuList = BillingConstants.getSkuList(BillingClient.SkuType.SUBS);
        addSkuRows(skuList, BillingClient.SkuType.SUBS, (responseCode, mSkuDetailsList) -> {
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "Unsuccessful query for type: " + BillingClient.SkuType.SUBS + ". Error code: " + responseCode);
            } else if (mSkuDetailsList != null && mSkuDetailsList.size() > 0) {
                for (SkuDetails skuDetails : mSkuDetailsList) {
                    switch (skuDetails.getSku()) {
                        case "brilevia.1w.1":
                            weeklyPriceAmount = skuDetails.getPriceAmountMicros();
                            // Commas become dots so the formatted price can match String.valueOf
                            // of a double in updatePrice.
                            setWeeklyPriceAndCurrency(skuDetails.getPrice().replace(",", "."), skuDetails.getPriceCurrencyCode());
                            break;
                        case "brilevia.1m.3dtrial.10":
                            setMonthlyPriceAndCurrency(skuDetails.getPrice().replace(",", "."), skuDetails.getPriceCurrencyCode());
                            break;
                    }
                }
                // An empty or null result list leaves the prices unchanged.
                updatePrice();
            }
        });
    }

    /**
     * Builds a comparison price at twice the weekly amount by swapping the number inside the
     * weekly text. Example: 1,990,000 micros gives 1.99, doubled to 3.98, so "$1.99" becomes
     * "$3.98".
     */
    private void updatePrice() {
        // Nothing is shown until the weekly price has been loaded.
        if (TextUtils.isEmpty(priceWeekly)) return;
        updateWeeklyPrice(priceWeekly);
        double monthlyPrice = weeklyPriceAmount / (double) CURRENCY_MICRO_UNIT * 2;
        String monthlyMockPriceText = priceWeekly.replace(String.valueOf(weeklyPriceAmount / (double) CURRENCY_MICRO_UNIT), String.valueOf(monthlyPrice));
        updateMonthlyPrice(priceMonthly, monthlyMockPriceText);
    }

    private void updateMonthlyPrice(String priceMonthlyText, String monthlyMockPriceText) {
        // SHOW1 shows the real monthly price next to the doubled weekly comparison; SHOW2 puts the
        // monthly price into the sub text; other variants change nothing.
        switch (settingsFacade.getShowBannerAB()) {
            case SHOW1:
                priceMonthlyView.setText(String.format(getString(R.string.pro_monthly_sub_button), priceMonthlyText, monthlyMockPriceText));
                break;
            case SHOW2:
                subTextPro.setText(String.format(getString(R.string.pro_subtext2), priceMonthlyText));
                break;
        }
    }

    private void updateWeeklyPrice(String priceWeeklyText) {
        // In onboarding mode the weekly button stays a plain continue button whatever the price.
        if (isProModeActive) {
            priceWeeklyView.setText(String.format(getString(R.string.pro_weekly_button), priceWeeklyText));
        } else {
            priceWeeklyView.setText(R.string.onboarding_button);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation on a tablet needs the overlay background and close button laid out again.
        updateProScreen();
    }

    /**
     * Tablet only. In landscape the background image is fitted inside and pulled down by a
     * negative bottom margin, and the close button is moved to the image's left edge. In portrait
     * the image is cropped to fill and the close button margin is 0.
     */
    private void updateProScreen() {
        int orientation = getResources().getConfiguration().orientation;

        if (isTablet) {
            bgProView.setScaleType(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);

            int margin = (int) (orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? getResources().getDimension(R.dimen.margin_bottom_center_view) : 0);

            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) bgProView.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, -margin);
            bgProView.setLayoutParams(marginLayoutParams);
            // Delayed so the image has been laid out with its new scale type before its on-screen
            // bounds are read.
            bgProView.postDelayed(() -> {
                if (bgProView != null && closePro != null) {
                    int left = (int) getImageBounds(bgProView).left;
                    // Inside this block isTablet is true, so this keeps the measured left edge
                    // only in landscape and uses 0 otherwise.
                    left = !isTablet || orientation != Configuration.ORIENTATION_LANDSCAPE ? 0 : left;
                    RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams) closePro.getLayoutParams();
                    closeLayoutParams.setMargins(left, closeLayoutParams.topMargin, closeLayoutParams.rightMargin, closeLayoutParams.bottomMargin);
                    closePro.setLayoutParams(closeLayoutParams);
                }
            }, 100);
        }
    }

    /**
     * Maps the drawable's bounds through the view's image matrix to get where the image is drawn
     * inside the view. Returns an empty rectangle at 0,0 when there is no drawable.
     */
    public static RectF getImageBounds(ImageView imageView) {
        RectF bounds = new RectF();
        Drawable drawable = imageView.getDrawable();

        if (drawable != null) {
            Matrix matrix = imageView.getImageMatrix();
            matrix.mapRect(bounds, new RectF(drawable.getBounds()));
        }

        return bounds;
    }

    /**
     * Progress is always hidden, but the dialog appears only for downloads the user can see, so
     * silent failures stay silent.
     */
    protected void showErrorDownloadDialog() {
        hideProgress();
        if (showProgress) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_error_downloading)
                    .setMessage(R.string.message_error_downloading)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    })
                    .show();
        }
    }

    /**
     * The reload needs both versions so the Bible fragment can reset its state; the version change
     * is logged even when that fragment does not exist yet.
     */
    private void tryReloadBibleFragment(BibleFragment.BooksLoaderListener loaderListener,
                                        BibleVersion previousBibleVersion, BibleVersion newBibleVersion) {
        BibleFragment bibleFragment =
                (BibleFragment) getSupportFragmentManager().findFragmentByTag("BibleFragment");

        if (bibleFragment != null) {
            bibleFragment.resetBible(loaderListener, previousBibleVersion, newBibleVersion);
        }

        updateUserPropertiesForAmplitude();
        sendEvent(EVENTS.CHANGE_BIBLE_VERSION, PROPERTY.PREVIOUS_VERSION,
                previousBibleVersion.name().toUpperCase(), PROPERTY.NEW_VERSION, newBibleVersion.name().toUpperCase());
    }

    public void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public boolean isVersesTabActive() {
        return navView.getSelectedItemId() == R.id.navigation_verses;
    }

    @Override
    public boolean isBibleTabActive() {
        return navView.getSelectedItemId() == R.id.navigation_bible;
    }

    public boolean isNoteTabActive() {
        return navView.getSelectedItemId() == R.id.navigation_notes;
    }

    public boolean isRadioTabActive() {
        return navView.getSelectedItemId() == R.id.navigation_audio;
    }

    public boolean isSettingsTabActive() {
        return navView.getSelectedItemId() == R.id.navigation_settings;
    }

    private boolean isVersesDetailModeActive() {
        VersesFragment versesFragment =
                (VersesFragment) getSupportFragmentManager().findFragmentByTag("VersesFragment");

        // A fragment that is not there counts as not being in detail mode.
        return versesFragment != null ? versesFragment.isDetailMode() : false;
    }

    private boolean isBibleDetailModeActive() {
        BibleFragment bibleFragment =
                (BibleFragment) getSupportFragmentManager().findFragmentByTag("BibleFragment");

        return bibleFragment != null ? bibleFragment.isTextViewMode() : false;
    }

    private boolean isNoteDetailModeActive() {
        NotesFragment notesFragment =
                (NotesFragment) getSupportFragmentManager().findFragmentByTag("NotesFragment");
        return notesFragment != null ? notesFragment.isNoteDetailsMode() : false;
    }

    private boolean isSettingsDetailModeActive() {
        SettingsFragment settingsFragment =
                (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        return settingsFragment != null ? settingsFragment.isDetailMode() : false;
    }

    /**
     * A detail view counts only when its fragment's tab is the selected one, so a hidden tab left
     * in detail mode does not pause the ad.
     */
    private boolean isDetailMode() {
        boolean isVersesDetailTab = isVersesDetailModeActive() && isVersesTabActive();
        boolean isBibleDetailTab = isBibleDetailModeActive() && isBibleTabActive();
        boolean isNoteDetailTab = isNoteDetailModeActive() && isNoteTabActive();
        boolean isSettingsDetailTab = isSettingsDetailModeActive() && isSettingsTabActive();
        return isVersesDetailTab || isBibleDetailTab || isNoteDetailTab || isSettingsDetailTab;
    }

    private void enableKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void disableKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows the hint once, and never during first run or while the overlay covers the screen.
     */
    private void showBibleVersionIntroIfNeeded() {
        if (settingsFacade.isShownBibleVersionIntro() || proLayout.getVisibility() == View.VISIBLE
                || settingsFacade.isFirstRunning()) {
            return;
        }

        // Posted so the navigation bar has its height when the snackbar offset is computed.
        navView.post(() -> {
            BibleVersion actualBible = settingsFacade.getActualBible();
            // The display name comes from the version's string array at the version's index.
            String name = getResources().getStringArray(actualBible.getResArray())[actualBible.getPosition()];
            String text = String.format(getString(R.string.message_bible_version_intro), name);
            Snackbar snackbar = Snackbar.make(navView, text, 10000);
            SnackbarHelper
                    .configSnackbar(this, snackbar, text,
                            isProVersion() ? navView.getHeight() : navView.getHeight() + (int) getResources().getDimension(R.dimen.height_adview),
                            view -> {
                                snackbar.dismiss();
                                openBibleVersionsScreen();
                            });
            snackbar.show();
            // The flag is saved as soon as the hint is shown, so it is never repeated even if
            // ignored.
            settingsFacade.setShowBibleVersionIntro(true);
            fakeBGForSnack.setVisibility(View.VISIBLE);

            // A touch anywhere on the backing view dismisses the hint; returning false lets the
            // touch reach the views below.
            fakeBGForSnack.setOnTouchListener((v, event) -> {
                snackbar.dismiss();
                fakeBGForSnack.setVisibility(View.GONE);
                return false;
            });
        });
    }

    /**
     * The versions screen is opened in the settings fragment before its tab is selected, so the
     * tab appears already on that screen.
     */
    private void openBibleVersionsScreen() {
        SettingsFragment settingsFragment =
                (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        if (settingsFragment != null) {
            settingsFragment.onBibleVersionClicked();
        }
        navView.setSelectedItemId(R.id.navigation_settings);
    }

    /**
     * Example: a visit starting at t=0 and leaving at t=65,400 ms logs 65 seconds for the previous
     * tab, and the timer restarts at the current time. When both ids are equal nothing is logged
     * and the timer is not restarted.
     */
    private void prepareSendEvent(int prevTab, int currentTab) {
        if (prevTab == currentTab) {
            return;
        }

        // No duration is logged when starting from -1 or when no start time has been recorded.
        if (prevTab != -1 && duration != 0) {
            duration = System.currentTimeMillis() - duration;
            int sec = (int) (duration / 1000);
            sendEvent(getEventByTabId(prevTab), PROPERTY.DURATION, String.valueOf(sec));
        }
        duration = System.currentTimeMillis();
    }

    @Override
    public void updateSettings() {
        SettingsFragment settingsFragment =
                (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SettingsFragment");

        if (settingsFragment != null) {
            settingsFragment.updateSettings();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirmation dialog was started from the install listener; a cancel ends that
        // session and hides progress, and both outcomes are logged.
        if (requestCode == CONFIRMATION_DOWNLOAD_REQUEST_CODE) {
            // result of the module download confirmation dialog
            if (resultCode == RESULT_CANCELED) {
                manager.cancelInstall(sessionId);
                hideProgress();
                sendEvent(EVENTS.ALERT_BACKGROUNDS_ACTION, PROPERTY.RESULT, SOURCE.CANCEL);
            } else if (resultCode == RESULT_OK) {
                sendEvent(EVENTS.ALERT_BACKGROUNDS_ACTION, PROPERTY.RESULT, SOURCE.DOWNLOAD);
            }
        }
    }

    /**
     * A silent request shows no progress, toast or error dialog; a visible one shows the loading
     * message before the request starts.
     */
    public void tryDownloadBackgrounds(boolean isSilentDownloading) {
        this.isSilentDownloading = isSilentDownloading;
        String name = getString(R.string.module_backgrounds);
        if (!isSilentDownloading) {
            updateProgressMessage(getString(R.string.loading_module, name.toUpperCase()));
        }
        downloadDynamicModule(name.toLowerCase(), !isSilentDownloading);
    }

    /**
     * Ids with no matching tab are logged as leaving the Verses tab.
     */
    private String getEventByTabId(int tabId) {
        switch (tabId) {
            case R.id.navigation_verses:
                return EVENTS.LEAVE_TAB_VERSES;
            case R.id.navigation_bible:
                return EVENTS.LEAVE_TAB_BIBLE;
            case R.id.navigation_notes:
                return EVENTS.LEAVE_TAB_NOTES;
            case R.id.navigation_audio:
                return EVENTS.LEAVE_TAB_RADIO;
            case R.id.navigation_settings:
                return EVENTS.LEAVE_TAB_SETTINGS;
        }
        return EVENTS.LEAVE_TAB_VERSES;
    }

    /**
     * Maps a tab id to the fragment tag used across this class; unknown ids fall back to the
     * Verses fragment, matching the default tab in init.
     */
    private String getTAGByTabId(int tabId) {
        switch (tabId) {
            case R.id.navigation_verses:
                return "VersesFragment";
            case R.id.navigation_bible:
                return "BibleFragment";
            case R.id.navigation_notes:
                return "NotesFragment";
            case R.id.navigation_audio:
                return "RadioFragment";
            case R.id.navigation_settings:
                return "SettingsFragment";
        }
        return "VersesFragment";
    }
}
