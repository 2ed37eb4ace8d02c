/*
 * Reads and writes Verse rows through a single VerseDao, turning each Maybe read into an
 * Observable and lowercasing the Bible version before version-filtered lookups; writes pass
 * straight through and run on the calling thread.
 */
package app.brilevia.data.verse.local;

import app.brilevia.data.verse.Verse;
import app.brilevia.data.verse.VerseDataSource;

import io.reactivex.Observable;

import java.util.List;

public class VerseLocalDataSource implements VerseDataSource {

    private static VerseLocalDataSource INSTANCE = null;

    private VerseDao mVerseDao;

    // Prevent direct instantiation.
    private VerseLocalDataSource(VerseDao verseDao) {
        mVerseDao = verseDao;
    }

    /**
     * Only the first call's DAO is kept until destroyInstance clears the shared instance.
     */
    public static VerseLocalDataSource getInstance(VerseDao verseDao) {
        if (INSTANCE == null) {
            INSTANCE = new VerseLocalDataSource(verseDao);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Observable<List<Verse>> getFavoriteVerses() {
        // toObservable emits at most one value: a lookup with no match completes without emitting,
        // and list queries emit one list, possibly empty.
        return mVerseDao.getFavoriteVerses().toObservable();
    }

    @Override
    public Observable<Verse> getVerseById(int id) {
        return mVerseDao.getVerseById(id).toObservable();
    }

    @Override
    public Observable<Verse> getVerse(int id, String bibleVersion) {
        // Lowercases the version before the DAO query, so "XYZ" and "xyz" look up the same value;
        // a null version throws NullPointerException here.
        return mVerseDao.getVerseByVersion(id, bibleVersion.toLowerCase()).toObservable();
    }

    @Override
    public Observable<List<Verse>> getVerses(int[] ids, String bibleVersion) {
        // Same lowercasing as getVerse, applied once for the whole id list.
        return mVerseDao.getVersesByVersion(ids, bibleVersion.toLowerCase()).toObservable();
    }

    @Override
    public Observable<List<Verse>> getVerses(int[] ids) {
        return mVerseDao.getVerses(ids).toObservable();
    }

    @Override
    public void addVerse(Verse verse) {
        mVerseDao.addVerse(verse);
    }

    @Override
    public void updateVerse(Verse verse) {
        mVerseDao.updateVerse(verse);
    }
}
