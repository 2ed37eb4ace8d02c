/*
 * Tests VersesPresenter without any UI: the test class acts as the view, and showVerses stores the
 * list and the new-set flag in fields. With the stored time at 0, the first subscribe must
 * generate five verses for RVA. Each of those verses must be in rvr09 and have a background from 1
 * to 67 that no other verse shares. All eight version rows of each verse must carry the same
 * background. The second subscribe on the same day must show the same rows and backgrounds and
 * leave the stored ids unchanged.
 */
package app.brilevia.verses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.brilevia.AppRunner;
import app.brilevia.Injection;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;
import app.brilevia.data.verse.VerseRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The day's set: picked once a day, each verse with its own background in every version. */
@RunWith(AppRunner.class)
public class VersesPresenterTest implements VersesContract.View {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsFacade settings = Injection.provideSettingsFacade(context);
    private final VerseRepository repository = Injection.provideVerseRepository(context);
    /**
     * Null until the presenter calls showVerses; it is reset before the second subscribe, so the
     * wait sees a new call.
     */
    private List<Verse> shown;
    private boolean newSet;

    @Test
    public void newSetGetsOneBackgroundPerVerseInEveryVersionAndIsKeptForTheDay() throws Exception {
        settings.setActualBibleName("RVA"); // its verses of the day are RVR09's
        settings.setDateTimeGeneratedVerseIds(0);
        // The test itself is passed as the view, so the presenter's results arrive in showVerses.
        VersesPresenter presenter = new VersesPresenter(repository, this, Injection.provideSchedulerProvider(), settings);
        presenter.subscribe();
        // Reuses the fragment test's waitFor, which advances the main looper until the presenter
        // has shown its verses.
        VersesFragmentTest.waitFor(() -> shown != null);
        assertTrue(newSet);
        int[] ids = settings.getGeneratedVerseIds();
        assertEquals(5, shown.size());
        Set<Integer> backgrounds = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            Verse verse = shown.get(i);
            // The shown verses come in the same order as the stored ids.
            assertEquals(ids[i], verse.id);
            assertEquals("rvr09", verse.bibleVersion);
            assertTrue(verse.bgId >= 1 && verse.bgId <= 67);
            backgrounds.add(verse.bgId);
            // Fetching by id alone returns that verse's row in every version, eight in all, and
            // each row must share the shown verse's background.
            List<Verse> copies = repository.getVerses(new int[] {ids[i]}).subscribeOn(Injection.provideSchedulerProvider().io()).blockingFirst();
            assertEquals(8, copies.size());
            for (Verse copy : copies) {
                assertEquals(verse.bgId, copy.bgId);
            }
        }
        // Five distinct values mean that no two verses of the set share a background.
        assertEquals(5, backgrounds.size());

        List<Verse> first = shown;
        shown = null;
        presenter.subscribe();
        VersesFragmentTest.waitFor(() -> shown != null);
        // The stored time is now today, so the presenter reuses the set instead of generating a
        // new one.
        assertFalse(newSet);
        assertArrayEquals(ids, settings.getGeneratedVerseIds());
        for (int i = 0; i < 5; i++) {
            // The same row _id and the same bgId show that the kept set was reloaded, not picked
            // again.
            assertEquals(first.get(i)._id, shown.get(i)._id);
            assertEquals(first.get(i).bgId, shown.get(i).bgId);
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showVerses(List<Verse> verses, boolean generatedNew) {
        shown = verses;
        newSet = generatedNew;
    }

    @Override
    public void setPresenter(VersesContract.Presenter presenter) {
    }
}
