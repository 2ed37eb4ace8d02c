/*
 * Drives the main activity on the audio tab against a local MockWebServer that answers as the
 * settings server, checking the station list, the player name, the playback service and its
 * notification. Each test starts the server, points the settings URL system property at it and
 * drops the cached settings data source and repository so that they are rebuilt around it;
 * tearDown undoes the same steps. The first test forces a settings fetch, waits for the served
 * station to land in the list, then clicks rows and player buttons and hands the resulting service
 * intents to a service controller through runService. The second test uses only stored state and
 * checks that next and previous wrap around both ends of the list.
 */
package app.brilevia.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.AppRunner;
import app.brilevia.R;
import app.brilevia.bible.MainActivity_;
import app.brilevia.data.radio.SettingsRemoteDataSource;
import app.brilevia.data.radio.SettingsRepository;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.PlayerEvent;

import com.google.android.exoplayer2.Player;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The audio tab: the stations from the settings server with their logos, play/pause, next and previous, the playback notification. */
@RunWith(AppRunner.class)
public class RadioFragmentTest {

    /**
     * The Robolectric application, shared by the settings facade, the started-service queue and
     * the notification manager that the helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Settings singleton whose stored values outlive a single test, so setUp and tearDown write
     * every value the screen reads on start.
     */
    private final SettingsFacade settings = SettingsFacade_.getInstance_(app);
    private ActivityController<MainActivity_> controller;
    /**
     * Only the first test builds the service; it stays null otherwise, which is why tearDown
     * checks it before destroying it.
     */
    private ServiceController<RadioPlayerService> service;
    /**
     * JUnit makes a new instance per test method, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Points settings requests at this test's server; the data source reads it only when it is
        // rebuilt after the reset below.
        System.setProperty("brilevia.settings.url", server.url("/a/").toString());
        resetSettingsSource();
        settings.setFirstRunning(false);
        settings.setActiveTab(R.id.navigation_audio);
        // The first test overrides this with 0 so that a fetch does happen.
        settings.setTimeUpdatedSettings(System.currentTimeMillis()); // no settings fetch
        // With no saved station name the player shows the station at position 0, which the first
        // test expects before any click.
        settings.setCurrentRadioStationName("");
        // With no saved stations the screen falls back to its built-in list of 16, which both
        // tests count.
        settings.saveRadioStations(new ArrayList<>());
        // A static flag shared across tests, reset so that a playing state cannot leak into the
        // next test.
        RadioPlayerService.isPlaying = false;
    }

    @After
    public void tearDown() throws Exception {
        // Winds the activity down in lifecycle order; every test builds the controller before this
        // runs.
        controller.pause().stop().destroy();
        if (service != null) {
            service.destroy();
        }
        RadioPlayerService.isPlaying = false;
        // Drops the stations the first test's fetch saved, so the next test starts from the
        // built-in list again.
        settings.saveRadioStations(new ArrayList<>());
        System.clearProperty("brilevia.settings.url");
        server.shutdown();
        // Reset again so that the singletons do not keep the URL of the server that was just shut
        // down.
        resetSettingsSource();
    }

    /** The settings singletons are built around the server of the test that first used them. */
    private static void resetSettingsSource() throws Exception {
        // The data source keeps its singleton in a private static field; setting it to null
        // through reflection forces a rebuild on next use.
        Field instance = SettingsRemoteDataSource.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsRepository.destroyInstance();
    }

    @Test
    public void servedStationsArePlayedWithNotificationAndSteppedThrough() throws Exception {
        // the settings server gives Air1 a Spanish stream: it moves behind the English stations
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same body: one station with a Spanish locale and a banner
                // block, so the path requested does not matter.
                return new MockResponse().setBody("{\"radio\":[{\"name\":\"Air1\",\"link\":\"http://127.0.0.1:1/air1\","
                        + "\"locale\":\"es\"}],\"bannersAB\":{\"show1\":true,\"show2\":false}}");
            }
        });
        // An update time of zero makes the stored settings look stale, so the activity fetches
        // them on start.
        settings.setTimeUpdatedSettings(0);
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        // Only created here; start commands reach it later through runService, as the screen's
        // clicks queue them.
        service = Robolectric.buildService(RadioPlayerService.class).create();
        View screen = controller.get().getSupportFragmentManager().findFragmentByTag("RadioFragment").getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TextView playerName = screen.findViewById(R.id.playerName);
        // Polls for up to 300 rounds of about 10 ms (roughly 3 s) until position 11 holds the
        // served station; sleeping lets work that is not on the main looper advance between idles.
        for (int i = 0; i < 300 && !"Air1".equals(name(list, 11)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The count stays 16 after the merge, and the Spanish-locale station now sits at position
        // 11, after the English ones.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("Air1", name(list, 11));
        // The successful fetch replaced the zero update time.
        assertTrue(settings.getLastTimeUpdatedSettings() > 0);
        // Nothing has been picked yet, so the player shows position 0.
        assertEquals("K-LOVE", playerName.getText().toString());
        // The list is measured and laid out at 720 by 1000 so that view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        View wayFm = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("WAY-FM", ((TextView) wayFm.findViewById(R.id.title)).getText().toString());
        // The row's logo was loaded into its image view.
        assertNotNull(((ImageView) wayFm.findViewById(R.id.image)).getDrawable());

        // The click queues a start intent for the service; runService delivers it, and only then
        // do the flag, the player name and the notification change.
        wayFm.performClick();
        runService();
        assertTrue(RadioPlayerService.isPlaying);
        assertEquals("WAY-FM", playerName.getText().toString());
        assertEquals("WAY-FM", notificationTitle());

        // Next from position 1 moves to position 2.
        screen.findViewById(R.id.next).performClick();
        runService();
        assertEquals("WGTS 91.9", playerName.getText().toString());
        assertEquals("WGTS 91.9", notificationTitle());

        // Two clicks before runService queue two intents, which are delivered in order; position 2
        // minus two reaches position 0.
        screen.findViewById(R.id.previous).performClick();
        screen.findViewById(R.id.previous).performClick();
        runService();
        assertEquals("K-LOVE", playerName.getText().toString());
        assertEquals("K-LOVE", notificationTitle());

        // Pressed while playing, the button pauses; both the static flag and the service instance
        // must report not playing.
        screen.findViewById(R.id.playPause).performClick();
        runService();
        assertFalse(RadioPlayerService.isPlaying);
        assertFalse(service.get().isPlaying());
    }

    @Test
    public void savedStationIsReselectedByNameAndNextPreviousWrapAround() throws Exception {
        // Stored in lower case while the list shows it in upper case, so the lookup by name has to
        // ignore case.
        settings.setCurrentRadioStationName("hcjb");
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        View screen = controller.get().getSupportFragmentManager().findFragmentByTag("RadioFragment").getView();
        TextView playerName = screen.findViewById(R.id.playerName);
        // Polls until the saved station's name appears in the player.
        for (int i = 0; i < 300 && playerName.length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("HCJB", playerName.getText().toString());

        // The saved station is the last in the list, so next wraps to position 0 and stores that
        // station's name as shown.
        screen.findViewById(R.id.next).performClick();
        assertEquals("K-LOVE", playerName.getText().toString());
        assertEquals("K-LOVE", settings.getCurrentRadioStationName());

        // Previous from position 0 wraps back to the last station.
        screen.findViewById(R.id.previous).performClick();
        assertEquals("HCJB", playerName.getText().toString());
        assertEquals("HCJB", settings.getCurrentRadioStationName());

        // a new view of the kept fragment lists the stations again and follows the player
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment radio = fragments.findFragmentByTag("RadioFragment");
        // Detaching and attaching destroys and rebuilds the fragment's view while keeping the same
        // fragment instance; commitNow runs each step at once.
        fragments.beginTransaction().detach(radio).commitNow();
        fragments.beginTransaction().attach(radio).commitNow();
        RecyclerView list = radio.getView().findViewById(R.id.recyclerView);
        // The rebuilt view's adapter starts empty until the stations are loaded again.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(16, list.getAdapter().getItemCount());
        // After a ready, playing event on the default bus, the new view shows the station at
        // position 0, not the one saved last.
        EventBus.getDefault().post(new PlayerEvent(true, Player.STATE_READY, 0));
        assertEquals("K-LOVE", ((TextView) radio.getView().findViewById(R.id.playerName)).getText().toString());
    }

    /** Hands the intents that the screen sent to the service, as the system would. */
    private void runService() {
        // Pops each start intent the application recorded and delivers it with start ids counting
        // up from 1, idling the main looper for up to a second after each so the service's posted
        // work finishes before the next intent.
        Intent intent;
        int startId = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, startId++);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static String name(RecyclerView list, int position) {
        RadioAdapter adapter = (RadioAdapter) list.getAdapter();
        // Returns null while the list has too few rows, which keeps the polling loop going instead
        // of throwing.
        return adapter.getItemCount() > position ? adapter.getItem(position).getName() : null;
    }

    private String notificationTitle() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification the service posted under its playback id, whose title extra holds
        // the station name.
        Notification notification = shadowOf(manager).getNotification(RadioPlayerService.PLAYBACK_NOTIFICATION_ID);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
