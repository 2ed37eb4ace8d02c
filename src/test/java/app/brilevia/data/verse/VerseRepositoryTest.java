/*
 * Reads verses from verses.db through a VerseRepository built by Injection, and compares a KJV
 * verse with the text the Bible repository gives for Genesis 1:1. Each query is subscribed on the
 * io scheduler and awaited with blockingFirst.
 */
package app.brilevia.data.verse;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.brilevia.AppRunner;
import app.brilevia.Injection;
import app.brilevia.data.settings.SettingsFacade;

import io.reactivex.Scheduler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The verses of the day from verses.db, as the verses screens and the notification read them. */
@RunWith(AppRunner.class)
public class VerseRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Scheduler io = Injection.provideSchedulerProvider().io();

    @Test
    public void versesFetchedByIdsAndVersion() {
        SettingsFacade settings = Injection.provideSettingsFacade(context);
        settings.setActualBibleName("KJV");
        VerseRepository repository = Injection.provideVerseRepository(context);
        // Ids are requested as 3 then 1, yet the first verse returned has id 1.
        List<Verse> kjv = repository.getVerses(new int[] {3, 1}, "KJV").subscribeOn(io).blockingFirst();
        assertEquals(2, kjv.size());
        assertEquals(1, kjv.get(0).id);
        assertEquals("Genesis 1:1", kjv.get(0).title);
        // The version is stored in lower case, though it is requested as "KJV".
        assertEquals("kjv", kjv.get(0).bibleVersion);
        String genesis = Injection.provideBibleNameRepository(context, true).getVerses(1, 1, 1)
                .subscribeOn(io).blockingFirst().get(0);
        assertEquals(genesis, kjv.get(0).text);

        // a fresh pick reads every version's copy of each verse
        assertEquals(8, repository.getVerses(new int[] {211}).subscribeOn(io).blockingFirst().size());

        // RVA readers get the Reina-Valera 1909 verses
        settings.setActualBibleName("RVA");
        // The version name comes from the settings' mapping rather than being passed as "RVA", so
        // that mapping is what is checked here.
        Verse spanish = repository.getVerse(1, settings.getActualBibleNameForVerse()).subscribeOn(io).blockingFirst();
        assertEquals("Génesis 1:1", spanish.title);
    }
}
