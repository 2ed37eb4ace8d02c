/*
 * Checks SettingsLocalDataSource over the real SettingsFacade: how saved stations are ordered by
 * the default Locale, and how saveBannersABSettings chooses the banner variant. setUp drops the
 * singleton, builds a new source on the facade and empties the saved stations. tearDown restores
 * the default locale and empties the stations again, since both are process-wide state that
 * another test would see. Station order is read back as names through getRadioStations.
 */
package app.brilevia.data.radio.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.brilevia.AppRunner;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.radio.remote.entity.BannersAB;
import app.brilevia.data.radio.remote.entity.RemoteRadioStation;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The saved stations' order by the user's language, and the choice of the pro banner variant. */
@RunWith(AppRunner.class)
public class SettingsLocalDataSourceTest {

    /**
     * The Spanish-language stations, in the order the list gives them.
     */
    private static final List<String> SPANISH = Arrays.asList("CVCLAVOZ", "RTV Amistad", "Radio MV", "HCJB");

    /**
     * The facade's generated singleton for the test application; the source reads and writes its
     * state through it.
     */
    private final SettingsFacade settings = SettingsFacade_.getInstance_(RuntimeEnvironment.getApplication());
    private SettingsLocalDataSource source;
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        SettingsLocalDataSource.destroyInstance();
        source = SettingsLocalDataSource.getInstance(settings);
        // An empty saved list leaves only the built-in stations, 16 of them as the first test
        // asserts.
        settings.saveRadioStations(new ArrayList<>());
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        settings.saveRadioStations(new ArrayList<>());
    }

    @Test
    public void stationsOfTheUsersLanguageComeFirstElseEnglish() {
        // For Spanish, the four Spanish stations lead, then the English ones, starting with
        // K-LOVE.
        Locale.setDefault(new Locale("es", "MX"));
        List<String> names = names();
        assertEquals(16, names.size());
        assertEquals(SPANISH, names.subList(0, 4));
        assertEquals("K-LOVE", names.get(4));

        // French has no group of its own, so English stations come first and the Spanish group
        // ends the list at 12..15.
        Locale.setDefault(Locale.FRANCE);
        names = names();
        assertEquals("K-LOVE", names.get(0));
        assertEquals(SPANISH, names.subList(12, 16));

        // a saved locale moves a station into that language's group, in the stations' order
        source.saveRadioStations(new Gson().fromJson("[{\"name\":\"k-love\",\"link\":\"http://127.0.0.1/k\",\"locale\":\"es\"}]",
                new TypeToken<ArrayList<RemoteRadioStation>>() {}.getType()));
        // A language with no country is enough to select the Spanish group.
        Locale.setDefault(new Locale("es"));
        names = names();
        assertEquals("K-LOVE", names.get(0));
        assertEquals(SPANISH, names.subList(1, 5));
        assertEquals("Air1", names.get(5));
    }

    @Test
    public void bannerVariantIsDrawnOnceFromTheShownOnesOrFollowsTheServer() {
        // With the flag cleared, a save where both variants are shown draws one of them.
        settings.setGeneratedRandomBanner(false);
        source.saveBannersABSettings(banners(true, true));
        ShowBannerAB drawn = settings.getShowBannerAB();
        assertNotEquals(ShowBannerAB.NONE, drawn);
        assertTrue(settings.isGeneratedRandomBanner());
        // With the flag set, the same input keeps the variant already drawn.
        source.saveBannersABSettings(banners(true, true));
        assertEquals(drawn, settings.getShowBannerAB());

        // When only one variant is shown the server decides it and the flag is cleared, so a later
        // save with both true draws again.
        source.saveBannersABSettings(banners(false, true));
        assertEquals(ShowBannerAB.SHOW2, settings.getShowBannerAB());
        assertFalse(settings.isGeneratedRandomBanner());
        source.saveBannersABSettings(banners(true, false));
        assertEquals(ShowBannerAB.SHOW1, settings.getShowBannerAB());
        source.saveBannersABSettings(banners(false, false));
        assertEquals(ShowBannerAB.NONE, settings.getShowBannerAB());

        // new draws pick among SHOW1 and SHOW2 only
        Set<ShowBannerAB> draws = new HashSet<>();
        // Forty draws with the flag reset each time make it all but certain that both variants
        // turn up, and the set shows that NONE never does.
        for (int i = 0; i < 40; i++) {
            settings.setGeneratedRandomBanner(false);
            source.saveBannersABSettings(banners(true, true));
            draws.add(settings.getShowBannerAB());
        }
        assertEquals(new HashSet<>(Arrays.asList(ShowBannerAB.SHOW1, ShowBannerAB.SHOW2)), draws);
    }

    /**
     * Collects the names of the first station list the source emits.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (RadioStation station : source.getRadioStations().blockingFirst()) {
            names.add(station.getName());
        }
        return names;
    }

    /**
     * Builds BannersAB from JSON through Gson, the same way a served response is parsed.
     */
    private static BannersAB banners(boolean show1, boolean show2) {
        return new Gson().fromJson("{\"show1\":" + show1 + ",\"show2\":" + show2 + "}", BannersAB.class);
    }
}
