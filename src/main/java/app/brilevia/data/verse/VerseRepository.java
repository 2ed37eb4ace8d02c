/*
 * Process-wide wrapper that passes every VerseDataSource call straight to one backing source
 * chosen on first use; it adds no caching or transformation, so results, emptiness and errors are
 * exactly those of the backing source.
 */
package app.brilevia.data.verse;

import io.reactivex.Observable;

import java.util.List;

public class VerseRepository implements VerseDataSource {


    private static VerseRepository INSTANCE = null;


    private final VerseDataSource mVerseDataSource;


    // Prevent direct instantiation.
    private VerseRepository(VerseDataSource verseDataSource) {
        mVerseDataSource = verseDataSource;
    }

    /**
     * Only the first call's argument is kept; later calls return the same wrapper and ignore their
     * argument until destroyInstance is called.
     */
    public static VerseRepository getInstance(VerseDataSource verseDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new VerseRepository(verseDataSource);
        }
        return INSTANCE;
    }

    /**
     * Drops the shared instance so the next getInstance call builds a new one around its argument;
     * callers still holding the old one keep using it.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Observable<List<Verse>> getFavoriteVerses() {
        return mVerseDataSource.getFavoriteVerses();
    }

    @Override
    public Observable<Verse> getVerseById(int id) {
        return mVerseDataSource.getVerseById(id);
    }

    @Override
    public Observable<Verse> getVerse(int id, String bibleVersion) {
        return mVerseDataSource.getVerse(id, bibleVersion);
    }

    @Override
    public Observable<List<Verse>> getVerses(int[] ids, String bibleVersion) {
        return mVerseDataSource.getVerses(ids, bibleVersion);
    }

    @Override
    public Observable<List<Verse>> getVerses(int[] ids) {
        return mVerseDataSource.getVerses(ids);
    }

    @Override
    public void addVerse(Verse verse) {
        mVerseDataSource.addVerse(verse);
    }

    @Override
    public void updateVerse(Verse verse) {
        mVerseDataSource.updateVerse(verse);
    }
}
