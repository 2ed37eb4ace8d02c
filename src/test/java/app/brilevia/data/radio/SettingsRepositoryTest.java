/*
 * Runs SettingsRepository against a MockWebServer whose URL is passed through the
 * brilevia.settings.url system property. setUp clears the singletons of the remote source, the
 * repository and the local source, so each test builds them anew around its own server. The tests
 * call updateSettings, inspect the recorded request, and read the stations and banner variant back
 * through the repository and the settings facade. The second test checks that a failed second
 * fetch leaves in place what the first one saved.
 */
package app.brilevia.data.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.brilevia.AppRunner;
import app.brilevia.Injection;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.radio.local.RadioStation;
import app.brilevia.data.radio.local.SettingsLocalDataSource;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Remote settings: stations and the banner variant, fetched with Basic authorization, saved locally. */
@RunWith(AppRunner.class)
public class SettingsRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Points the base URL at the mock server under /a/, which the request path asserted below
        // begins with.
        System.setProperty("brilevia.settings.url", server.url("/a/").toString());
        // the singletons are built around the base URL and the facade of an earlier test
        Field instance = SettingsRemoteDataSource.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsRepository.destroyInstance();
        SettingsLocalDataSource.destroyInstance();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so a later test does not build against a closed server.
        System.clearProperty("brilevia.settings.url");
        server.shutdown();
    }

    @Test
    public void servedStationsOverrideLinksAndBannerVariantIsStored() throws Exception {
        // The served name is "air1" while the lookup is for "Air1", so a served station replaces
        // the link of the saved one regardless of case.
        server.enqueue(new MockResponse().setBody("{\"radio\":[{\"name\":\"air1\",\"link\":\"http://127.0.0.1/air1\",\"locale\":\"en\"}],"
                + "\"bannersAB\":{\"show1\":false,\"show2\":true}}"));
        SettingsRepository repository = Injection.provideRadioRepository(context);
        // blockingSubscribe waits for the fetch and the local save to complete before the request
        // is inspected.
        repository.updateSettings().blockingSubscribe();

        RecordedRequest request = server.takeRequest();
        // The repository appends settings/settings_v3.json to the base path.
        assertEquals("/a/settings/settings_v3.json", request.getPath());
        // Only the Basic scheme is checked, not the credentials.
        assertTrue(request.getHeader("Authorization").startsWith("Basic "));
        assertEquals("http://127.0.0.1/air1", station(repository, "Air1").getLink());
        // show1 false and show2 true select SHOW2.
        assertEquals(ShowBannerAB.SHOW2, Injection.provideSettingsFacade(context).getShowBannerAB());
    }

    @Test
    public void failedFetchKeepsSavedStations() {
        server.enqueue(new MockResponse().setBody("{\"radio\":[{\"name\":\"K-LOVE\",\"link\":\"http://127.0.0.1/klove\"}],"
                + "\"bannersAB\":{\"show1\":true,\"show2\":false}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        SettingsRepository repository = Injection.provideRadioRepository(context);
        repository.updateSettings().blockingSubscribe();

        // onErrorComplete swallows the 500's error so the test goes on; ignoreElements drops any
        // items emitted.
        repository.updateSettings().ignoreElements().onErrorComplete().blockingAwait();

        // Two requests show that the second fetch was made and failed, rather than being skipped.
        assertEquals(2, server.getRequestCount());
        assertEquals("http://127.0.0.1/klove", station(repository, "K-LOVE").getLink());
        assertEquals(ShowBannerAB.SHOW1, Injection.provideSettingsFacade(context).getShowBannerAB());
    }

    /**
     * Reads the first station list the repository emits; the count stays 16 whatever is served, so
     * served entries change existing stations instead of adding new ones.
     */
    private static RadioStation station(SettingsRepository repository, String name) {
        List<RadioStation> stations = repository.loadRadioStations().blockingFirst();
        assertEquals(16, stations.size());
        for (RadioStation station : stations) {
            if (station.getName().equals(name)) {
                return station;
            }
        }
        // A missing station fails the test with its name as the message.
        throw new AssertionError(name);
    }
}
