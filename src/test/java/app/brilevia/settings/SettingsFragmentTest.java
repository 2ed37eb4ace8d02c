/*
 * Drives the settings tab of the main activity for free and pro users. setUp clears the
 * notification helper singleton by reflection and stores a known state: one banner variant, day
 * theme, watermark on and the reminder on at time 0. Pro status comes from a test purchase list
 * that tearDown clears. The tests click rows and check stored settings, switch states, the pro
 * offer overlay, alarms in the shadow AlarmManager, the intents started by the activity and the
 * web page shown as a child fragment.
 */
package app.brilevia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.brilevia.AppRunner;
import app.brilevia.NotificationHelper_;
import app.brilevia.R;
import app.brilevia.bible.MainActivity;
import app.brilevia.bible.MainActivity_;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;

import com.android.billingclient.api.TestPurchases;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The settings tab: pro-only switches, the daily notification and its time, and the rows that leave the list. */
@RunWith(AppRunner.class)
public class SettingsFragmentTest {

    /**
     * The Robolectric application, used for the settings facade and the AlarmManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsFacade settings = SettingsFacade_.getInstance_(app);
    private ActivityController<MainActivity_> controller;

    @Before
    public void setUp() throws Exception {
        // the helper keeps the application of the first test that used it
        Field helper = NotificationHelper_.class.getDeclaredField("instance_");
        // Nulls the helper's static instance_ field so the next use builds it with this test's
        // application.
        helper.setAccessible(true);
        helper.set(null, null);
        settings.setFirstRunning(false);
        settings.setActiveTab(R.id.navigation_settings);
        settings.setTimeUpdatedSettings(System.currentTimeMillis()); // no settings fetch
        settings.setShowBannerAB(ShowBannerAB.SHOW1);
        settings.setNightTheme(false);
        settings.setWatermarkActive(true);
        // The reminder starts on, so the first click on its row turns it off.
        settings.setNotificationActive(true);
        settings.setTimeNotification(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Empties the purchases so that one test's pro status does not carry into the next.
        TestPurchases.clear();
        // Returns to the day theme, since the pro test switches the night theme on.
        settings.setNightTheme(false);
    }

    @Test
    public void freeUserGetsProOfferAndProOnlySwitchesFlipBack() {
        View screen = start();
        Switch theme = screen.findViewById(R.id.theme_switch);
        Switch watermark = screen.findViewById(R.id.switcherWatermark);
        // With no purchase the get-pro row is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.itemGetPro).getVisibility());

        // For a free user the theme row leaves both the switch and the stored value off and opens
        // the pro offer instead.
        screen.findViewById(R.id.itemTheme).performClick();
        assertFalse(theme.isChecked());
        assertFalse(settings.isNightTheme());
        assertProOfferShownThenClose();

        // The watermark likewise stays on, both on the switch and in storage.
        screen.findViewById(R.id.itemWatermark).performClick();
        assertTrue(watermark.isChecked());
        assertTrue(settings.isWatermarkActive());
        assertProOfferShownThenClose();

        screen.findViewById(R.id.itemGetPro).performClick();
        assertProOfferShownThenClose();
    }

    @Test
    public void proUserSwitchesWatermarkOffAndNightThemeOn() {
        // A purchase recorded now makes this user pro for the whole test.
        TestPurchases.add("brilevia.1w.1", System.currentTimeMillis());
        View screen = start();
        // A pro user no longer sees the get-pro row.
        assertEquals(View.GONE, screen.findViewById(R.id.itemGetPro).getVisibility());

        screen.findViewById(R.id.itemWatermark).performClick();
        assertFalse(settings.isWatermarkActive());

        screen.findViewById(R.id.itemTheme).performClick();
        // Idling lets the theme change, and the recreation that follows it, complete before the
        // checks.
        idle();
        assertTrue(settings.isNightTheme());
        // the activity is recreated in the night theme
        assertEquals(R.style.BlackTheme, (int) ReflectionHelpers.callInstanceMethod(controller.get(), "getThemeResId"));
        // Looked up again, because the fragment's view is rebuilt with the activity.
        assertTrue(((Switch) settingsFragment().getView().findViewById(R.id.theme_switch)).isChecked());
        assertEquals(View.GONE, controller.get().findViewById(R.id.proLayout).getVisibility());
    }

    @Test
    public void notificationSwitchAndTimePickerSetTheDailyReminder() {
        View screen = start();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Turning the reminder off leaves no alarm scheduled.
        screen.findViewById(R.id.itemNotification).performClick();
        assertFalse(settings.isNotificationActive());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        screen.findViewById(R.id.itemNotificationTime).performClick();
        // The time row opens a TimePickerDialog, taken as the most recently shown dialog.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(12, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Picking a time also turns the reminder back on and checks its switch.
        assertTrue(settings.isNotificationActive());
        assertTrue(((Switch) screen.findViewById(R.id.switcherNotification)).isChecked());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(settings.getTimeNotification());
        assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, time.get(Calendar.MINUTE));
        // The label shows the picked time in 12-hour form.
        assertEquals("12:15 PM", ((TextView) screen.findViewById(R.id.timePicker)).getText().toString());
        assertNextReminderAtQuarterPastNoon(alarms);

        // switched off and on a day later, the reminder comes at the next 12:15, not at once
        time.add(Calendar.DATE, -1);
        // The stored time becomes yesterday's 12:15; switching off and on again must schedule from
        // today, not fire for the past time.
        settings.setTimeNotification(time.getTimeInMillis());
        screen.findViewById(R.id.itemNotification).performClick();
        screen.findViewById(R.id.itemNotification).performClick();
        assertTrue(settings.isNotificationActive());
        assertNextReminderAtQuarterPastNoon(alarms);
    }

    /**
     * The next alarm must fall at 12:15 and lie more than zero and at most one day from now, which
     * makes it the next 12:15 to come.
     */
    private static void assertNextReminderAtQuarterPastNoon(AlarmManager alarms) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, time.get(Calendar.MINUTE));
        long wait = time.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void rowsOpenMailShareStorePagesAndWebPages() {
        View screen = start();
        // Kept so getNextStartedActivity can pop the started intents one at a time, in the order
        // the clicks sent them.
        MainActivity activity = controller.get();

        // The support row starts a SENDTO mail intent whose mailto data carries a subject.
        screen.findViewById(R.id.itemSupport).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:support@example.org?subject=Brilevia"));

        screen.findViewById(R.id.itemShare).performClick();
        // Sharing goes through a chooser, so the share intent itself is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=app.brilevia"));

        screen.findViewById(R.id.itemFeedback).performClick();
        // Feedback opens the store page through the market scheme.
        assertEquals("market://details?id=app.brilevia", shadowOf(activity).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.itemManageSubscriptions).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("subscriptions?package=app.brilevia"));

        // Kept, since the same fragment hosts each web page in turn.
        SettingsFragment fragment = settingsFragment();
        // The privacy row opens a WebViewFragment in the details container and switches to detail
        // mode.
        screen.findViewById(R.id.itemPrivacy).performClick();
        idle();
        assertWebPage(fragment, "https://example.org/privacy");
        // Back leaves detail mode, hides the container and removes the web page fragment.
        activity.onBackPressed();
        idle();
        assertFalse(fragment.isDetailMode());
        assertEquals(View.GONE, screen.findViewById(R.id.detailsSettingsContainer).getVisibility());
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("WebViewFragment"));

        // A second page opens in the same way after the first was closed.
        screen.findViewById(R.id.itemTerms).performClick();
        idle();
        assertWebPage(fragment, "https://example.org/terms");
    }

    /**
     * Checks that the web page fragment exists, that detail mode is on with its container visible,
     * and that its WebView last loaded the given URL.
     */
    private static void assertWebPage(SettingsFragment fragment, String url) {
        Fragment page = fragment.getChildFragmentManager().findFragmentByTag("WebViewFragment");
        assertNotNull(page);
        assertTrue(fragment.isDetailMode());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.detailsSettingsContainer).getVisibility());
        assertEquals(url, shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }

    /**
     * The pro overlay must be showing; back must hide it again.
     */
    private void assertProOfferShownThenClose() {
        View proLayout = controller.get().findViewById(R.id.proLayout);
        assertEquals(View.VISIBLE, proLayout.getVisibility());
        controller.get().onBackPressed();
        assertEquals(View.GONE, proLayout.getVisibility());
    }

    private View start() {
        // Stored settings are read here, so every setting and purchase has to be in place before
        // start is called.
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        return settingsFragment().getView();
    }

    private SettingsFragment settingsFragment() {
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within 3 s of simulated time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
