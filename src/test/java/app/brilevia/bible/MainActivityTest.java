/*
 * Exercises MainActivity_ end to end. Each test writes settings, builds the activity through
 * start, idles the main looper, then clicks views or calls activity methods. It checks visibility,
 * texts, settings and Robolectric shadows. TABS, TAGS and TITLES are parallel arrays indexed by
 * tab position, and assertOnlyVisible uses them to check that one tab's fragment is visible and
 * its toolbar shows its title. tearDown finishes the activity and clears TestPurchases, so a
 * purchase added in one test does not make the next one pro.
 */
package app.brilevia.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.brilevia.AppRunner;
import app.brilevia.R;
import app.brilevia.common.BibleVersion;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.utils.DateTimeUtils;

import com.android.billingclient.api.TestPurchases;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The main screen: the saved tab, the five tabs, the first run's onboarding, the pro offer and ads,
 * the rate prompt and module downloads.
 */
@RunWith(AppRunner.class)
public class MainActivityTest {

    /**
     * The three arrays must stay in the same order: index 0 is verses, 2 is notes and 4 is
     * settings.
     */
    private static final int[] TABS = {R.id.navigation_verses, R.id.navigation_bible, R.id.navigation_notes,
            R.id.navigation_audio, R.id.navigation_settings};
    private static final String[] TAGS = {"VersesFragment", "BibleFragment", "NotesFragment", "RadioFragment", "SettingsFragment"};
    private static final int[] TITLES = {R.string.title_verses, R.string.title_bible, R.string.title_notes,
            R.string.title_audio, R.string.title_settings};

    /**
     * Reaches the settings through the generated SettingsFacade_ singleton on the application;
     * every test writes its values before start builds the activity.
     */
    private final SettingsFacade settings = SettingsFacade_.getInstance_(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity_> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        TestPurchases.clear();
    }

    @Test
    public void opensSavedTabAndEachTabShowsItsScreen() {
        settings.setFirstRunning(false);
        // The saved notes tab is position 2 in the arrays, so that fragment alone must be visible
        // after start; the loop then clicks each tab in array order.
        settings.setActiveTab(R.id.navigation_notes);
        MainActivity activity = start();
        assertOnlyVisible(activity, 2);

        for (int i = 0; i < TABS.length; i++) {
            activity.findViewById(TABS[i]).performClick();
            idle();
            assertOnlyVisible(activity, i);
        }
    }

    @Test
    public void firstRunShowsOnboardingWhoseButtonLeadsToProOffer() {
        // On a first run, start shows the onboarding inside the pro layout and clears the
        // first-running flag. The onboarding button then turns the same layout into the pro offer
        // with a close button.
        settings.setFirstRunning(true);
        MainActivity activity = start();
        TextView title = activity.findViewById(R.id.titlePro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.proLayout).getVisibility());
        assertEquals(activity.getString(R.string.onboarding_title), title.getText().toString());
        assertFalse(settings.isFirstRunning());

        activity.findViewById(R.id.buttonWeeklyPro).performClick();
        assertEquals(activity.getString(R.string.pro_title), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.closePro).getVisibility());
    }

    @Test
    public void freeUserSeesAdAndPricesAndStaysFreeWhenFlowEndsWithoutPurchase() {
        settings.setFirstRunning(false);
        // With banner variant SHOW1, a free user sees the ad.
        settings.setShowBannerAB(ShowBannerAB.SHOW1);
        MainActivity activity = start();
        assertFalse(activity.isProVersion());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // Opening the pro screen hides the ad and fills the price buttons. The expected texts put
        // "$0.99" into the weekly format, and "$0.99" and "$1.98" into the monthly one.
        activity.showProScreen("Banner");
        assertEquals(activity.getString(R.string.pro_weekly_button, "$0.99"),
                ((TextView) activity.findViewById(R.id.priceWeeklyView)).getText().toString());
        assertEquals(activity.getString(R.string.pro_monthly_sub_button, "$0.99", "$1.98"),
                ((TextView) activity.findViewById(R.id.priceMonthlyView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // No purchase is registered in TestPurchases, so the flow ends with the user still free;
        // closing the offer hides the layout and brings the ad back.
        activity.findViewById(R.id.buttonWeeklyPro).performClick();
        idle();
        assertFalse(activity.isProVersion());
        activity.findViewById(R.id.closePro).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.proLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // a detail screen hides the ad
        activity.findViewById(R.id.navigation_settings).performClick();
        idle();
        // The font size item opens a detail screen, and the ad is hidden while it is shown.
        activity.findViewById(R.id.itemFontSize).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void purchaseMakesProAndHidesAd() {
        settings.setFirstRunning(false);
        // The purchase of "brilevia.1w.1" is registered before start, so the activity finds it
        // while setting up, reports pro, and shows neither the ad nor the offer.
        TestPurchases.add("brilevia.1w.1", System.currentTimeMillis());
        MainActivity activity = start();
        assertTrue(activity.isProVersion());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.proLayout).getVisibility());
    }

    @Test
    public void ratePromptAfterThreeDaysAtMostEveryTwoDaysUntilRated() {
        settings.setFirstRunning(false);
        settings.setRatedAlert(false);
        long now = System.currentTimeMillis();
        // The install time is changed on the shadow's mutable package info, which the activity
        // reads. Installed 2 days ago is under the 3-day minimum, so no dialog appears.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.firstInstallTime = now - DateTimeUtils.getMillisSecInDay(2);
        settings.setLastTimeAskRate(0);
        MainActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());

        // Installed 4 days ago, but the last ask was 1 day ago, under the 2-day gap, so there is
        // still no dialog.
        info.firstInstallTime = now - DateTimeUtils.getMillisSecInDay(4);
        settings.setLastTimeAskRate(now - DateTimeUtils.getMillisSecInDay(1));
        activity.checkShouldShowRateAlert();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // With the last ask 3 days ago the dialog appears, and the last-ask time moves to the
        // present.
        settings.setLastTimeAskRate(now - DateTimeUtils.getMillisSecInDay(3));
        activity.checkShouldShowRateAlert();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.getLastTimeAskRate() >= now);
        // the buttons' text in the app's colour, readable on the dialog
        assertEquals(ContextCompat.getColor(activity, R.color.color_primary_dark_day),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // The positive button marks the app as rated and starts an ACTION_VIEW intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.wasRatedAlert());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backgroundsComeSilentlyAndBibleModuleInstallsWithProgressOrIsCancelled() {
        settings.setFirstRunning(false);
        settings.setActualBibleName("KJV");
        MainActivity activity = start();
        SplitInstallManager manager = SplitInstallManagerFactory.create(activity);
        // The backgrounds module is already installed after start, with the progress layout gone,
        // so it came without showing progress.
        assertTrue(manager.getInstalledModules().contains("backgrounds"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());

        activity.switchBible(BibleVersion.ASV);
        TextView progressText = activity.findViewById(R.id.progressText);
        String downloading = activity.getString(R.string.downloading, "ASV");
        // Runs one main-looper task at a time, at most 10, to catch the progress text before the
        // install completes; idle would run it through to the end.
        for (int i = 0; i < 10 && !downloading.equals(progressText.getText().toString()); i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertEquals(downloading, progressText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());
        // Cancelling leaves asv uninstalled and the stored Bible at KJV; the next switch, idled
        // fully, installs asv, stores ASV and hides the progress.
        activity.findViewById(R.id.cancelDownload).performClick();
        idle();
        assertFalse(manager.getInstalledModules().contains("asv"));
        assertEquals(BibleVersion.KJV, settings.getActualBible());

        activity.switchBible(BibleVersion.ASV);
        idle();
        assertTrue(manager.getInstalledModules().contains("asv"));
        assertEquals(BibleVersion.ASV, settings.getActualBible());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());

        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // A null active network stands for no connection: switching to BBE shows the no-internet
        // toast and the stored Bible stays ASV.
        connectivity.setActiveNetworkInfo(null);
        activity.switchBible(BibleVersion.BBE);
        idle();
        assertEquals(activity.getString(R.string.no_internet_text), ShadowToast.getTextOfLatestToast());
        assertEquals(BibleVersion.ASV, settings.getActualBible());
    }

    private MainActivity start() {
        settings.setActiveText(-1); // no chapter left open by an earlier test
        // The controller is kept in the field so that tearDown can finish this activity.
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 3 seconds of the looper's clock.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static void assertOnlyVisible(MainActivity activity, int tab) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // The tag is the failure message, so a failing assert names the fragment. All five
            // fragments must already exist, or isVisible is called on null.
            assertEquals(TAGS[i], i == tab, fragment.isVisible());
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
        Toolbar toolbar = shown.getView().findViewById(R.id.toolbar);
        // The shown fragment's own toolbar must carry its tab title, and the bottom bar must be on
        // screen.
        assertEquals(activity.getString(TITLES[tab]), toolbar.getTitle().toString());
        assertTrue(activity.findViewById(R.id.nav_view).isShown());
    }
}
