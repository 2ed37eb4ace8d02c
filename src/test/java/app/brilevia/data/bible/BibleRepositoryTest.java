package app.brilevia.data.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.brilevia.AppRunner;
import app.brilevia.Injection;

import io.reactivex.Scheduler;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The active version's books and chapters, read from its asset database as the bible tab does. */
@RunWith(AppRunner.class)
public class BibleRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Scheduler io = Injection.provideSchedulerProvider().io();

    private BibleRepository repositoryFor(String version) {
        Injection.provideSettingsFacade(context).setActualBibleName(version);
        return Injection.provideBibleNameRepository(context, true);
    }

    @Test
    public void booksWithChapterCountsAndAChaptersVerses() {
        BibleRepository kjv = repositoryFor("KJV");
        List<BibleBook> books = kjv.getBibleNames().subscribeOn(io).blockingFirst();
        assertEquals(66, books.size());
        assertEquals("Genesis", books.get(0).getName());
        assertEquals(50, books.get(0).getChaptersCount());
        assertEquals(150, books.get(18).getChaptersCount());
        assertEquals(66, books.get(65).getId());
        assertEquals(22, books.get(65).getChaptersCount());

        List<String> verses = kjv.getVerses(43, 3, -1).subscribeOn(io).blockingFirst();
        assertEquals(36, verses.size());
        assertTrue(verses.get(15).startsWith("For God so loved the world"));
        assertEquals(2, kjv.getVerses(43, 3, 2).subscribeOn(io).blockingFirst().size());

        // a switch of version reads that version's database, with its book names
        BibleRepository rvr09 = repositoryFor("RVR09");
        assertEquals("Juan", rvr09.getBibleById(43).subscribeOn(io).blockingFirst().getName());
        assertEquals(43, rvr09.getBibleByName("Juan").subscribeOn(io).blockingFirst().getId());
    }
}
