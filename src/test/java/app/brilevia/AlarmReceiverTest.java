/*
 * Runs AlarmReceiver_ and MainActivity_ under Robolectric, then reads the armed alarms and posted
 * notifications back through shadows of the system services of helper.context. verse() reads the
 * day's verse from the repository, and backgroundColour() samples its background asset, giving the
 * values that notifications and shared images are matched against. waitFor pumps the main looper
 * between short sleeps, so work moved to background schedulers can post its results before each
 * check.
 */
package app.brilevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.brilevia.bible.MainActivity_;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;
import app.brilevia.verses.VersesFragmentTest;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The daily verse notification: arming the alarm, the notification it brings, and its cancel action. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsFacade settings = Injection.provideSettingsFacade(context);
    // the helper is a singleton: it keeps the context of the test that made it
    private final NotificationHelper helper = NotificationHelper_.getInstance_(context);
    /**
     * Set only by the tests that build an activity; tearDown destroys it so no activity outlives
     * its test.
     */
    private ActivityController<MainActivity_> controller;

    @After
    public void tearDown() {
        helper.clearAllNotifications();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Glide.tearDown(); // it keeps the first test's application
    }

    @Test
    public void bootReArmsTheAlarmWhichShowsTheFirstVerseOfTheDayWithItsBackground() throws Exception {
        settings.setActualBibleName("KJV");
        settings.setDateTimeGeneratedVerseIds(0);
        // the time was picked on an earlier day: the alarm comes at its next occurrence, not at once
        Calendar time = Calendar.getInstance();
        // Picks a time three hours ago, so its next occurrence is tomorrow. At 09:00 the pick is
        // 06:00 today, and the alarm is due at 06:00 tomorrow. At 01:00 the pick is 22:00
        // yesterday, and the alarm is due at 22:00 today, still one day after the pick.
        time.add(Calendar.HOUR_OF_DAY, -3);
        settings.setTimeNotification(time.getTimeInMillis());
        new AlarmReceiver_().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot only re-arms the alarm; it shows nothing yet.
        assertTrue(notifications().isEmpty());
        // The alarm service comes from helper.context, so this is the shadow the helper armed, not
        // one from the test's own context.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) helper.context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        time.add(Calendar.DATE, 1);
        assertEquals(time.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        // The notification is built asynchronously, so the test waits for it rather than checking
        // at once.
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        Verse first = verse(0);
        assertEquals(first.title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(first.text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap icon = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(context)).getBitmap();
        // The icon's centre is compared with the asset's top-left pixel, so this expects the
        // background to be the same colour at both points.
        assertEquals(backgroundColour(first.bgId), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertEquals(context.getString(R.string.btn_share), notification.actions[0].title.toString());
        assertEquals(context.getString(R.string.btn_cancel), notification.actions[1].title.toString());

        // Sends the cancel action's saved intent back to the receiver, which removes the
        // notification.
        new AlarmReceiver_().onReceive(context, shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void firstRunArmsTheDailyAlarmAtNine() throws Exception {
        // The first-run flag and a cleared reminder leave no earlier alarm, so activity setup must
        // arm exactly one.
        settings.setFirstRunning(true);
        helper.cancelReminder();
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        List<ShadowAlarmManager.ScheduledAlarm> armed = shadowOf((AlarmManager) helper.context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, armed.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(armed.get(0).getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // Nine o'clock at its next occurrence lies more than zero and at most one day ahead.
        long wait = at.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void notificationShareActionOpensItsVerseAndSharesItThenItsContentOpensTheVersesTab() throws Exception {
        VersesFragmentTest.forgetFileProviderPaths();
        settings.setFirstRunning(false);
        settings.setActualBibleName("KJV");
        // The Bible tab and verse position 3 are set so the assertions below prove the share
        // action switched to the verses tab and its first verse.
        settings.setActiveTab(R.id.navigation_bible);
        settings.setDateTimeGeneratedVerseIds(0);
        settings.setLastVersePosition(3);
        // the broadcast, which keeps the process, ends only once the notification is shown
        boolean[] shownWhenEnded = {false};
        // An ordered broadcast's result receiver runs after AlarmReceiver_ has finished. The
        // one-element array lets the anonymous class write the flag it captures.
        context.sendOrderedBroadcast(new Intent(context, AlarmReceiver_.class), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                shownWhenEnded[0] = notifications().size() == 1;
            }
        }, null, 0, null, null);
        waitFor(() -> shownWhenEnded[0]);
        Notification notification = notifications().get(0);

        // The activity starts from the share action's saved intent, and the share chooser it
        // launches is its next started activity.
        controller = Robolectric.buildActivity(MainActivity_.class, shadowOf(notification.actions[0].actionIntent).getSavedIntent()).setup();
        MainActivity_ activity = controller.get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Fragment verses = activity.getSupportFragmentManager().findFragmentByTag("VersesFragment");
        ViewPager2 pager = (ViewPager2) ((ViewGroup) verses.getView().findViewById(R.id.viewpager_container)).getChildAt(0);
        assertTrue(verses.isVisible());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(notifications().isEmpty());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri's path is read relative to the cache folder, where ShareUtil writes its
        // images folder.
        try (InputStream in = new FileInputStream(new File(context.getCacheDir(), uri.getPath()))) {
            assertEquals(backgroundColour(verse(0).bgId), BitmapFactory.decodeStream(in).getPixel(1, 1));
        }

        // Moving to the Bible tab first makes the content intent below bring the verses tab back.
        activity.findViewById(R.id.navigation_bible).performClick();
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        waitFor(verses::isVisible);
        // Unlike the share action, opening the content starts no further activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private Verse verse(int position) {
        // Looks up the id at that position among the day's verse ids in the KJV version, blocking
        // until the io scheduler delivers it.
        return Injection.provideVerseRepository(context).getVerse(settings.getGeneratedVerseIds()[position], "KJV")
                .subscribeOn(Injection.provideSchedulerProvider().io()).blockingFirst();
    }

    private int backgroundColour(int bgId) throws Exception {
        // Background N is the asset bg_N.webp; its top-left pixel stands for its colour.
        try (InputStream in = context.getAssets().open("bg_" + bgId + ".webp")) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) helper.context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        // At most 200 rounds, each idling 50 ms of main-looper time and sleeping 10 ms of real
        // time for background threads. The last assert turns a timeout into a test failure.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }
}
