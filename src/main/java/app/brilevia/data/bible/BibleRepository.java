/*
 * Process-wide singleton that forwards each BibleDataSource call unchanged to one wrapped source,
 * so callers share a single access point. getInstance builds it on first use, or whenever
 * newInstance is true, which replaces the wrapped source. destroyInstance clears it, so the next
 * getInstance call builds a new one.
 */
package app.brilevia.data.bible;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import java.util.List;

public class BibleRepository implements BibleDataSource {

    private static BibleRepository INSTANCE = null;

    private final BibleDataSource mBibleNameDataSource;

    // Prevent direct instantiation.
    private BibleRepository(@NonNull BibleDataSource bibleNameDataSource) {
        mBibleNameDataSource = bibleNameDataSource;
    }

    /**
     * An existing instance is kept when newInstance is false, and the passed source is then
     * ignored: getInstance(a, false) followed by getInstance(b, false) still forwards to a.
     */
    public static BibleRepository getInstance(BibleDataSource bibleNamesDataSource, boolean newInstance) {
        if (INSTANCE == null || newInstance) {
            INSTANCE = new BibleRepository(bibleNamesDataSource);
         }
        return INSTANCE;
    }

    /**
     * Only drops the static reference; the wrapped source is not closed or otherwise touched.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Observable<BibleBook> getBibleById(int bibleId) {
        return mBibleNameDataSource.getBibleById(bibleId);
    }

    @Override
    public Observable<BibleBook> getBibleByName(String bibleName) {
        return mBibleNameDataSource.getBibleByName(bibleName);
    }

    @Override
    public Observable<List<BibleBook>> getBibleNames() {
        return mBibleNameDataSource.getBibleNames();
    }

    @Override
    public Observable<List<String>> getVerses(int book, int chapter, int limit) {
        return mBibleNameDataSource.getVerses(book, chapter, limit);
    }

    @Override
    public void updateVerse(int book, int chapter, int verse, String text) {
        mBibleNameDataSource.updateVerse(book, chapter, verse, text);
    }

    @Override
    public void createVerse(BibleArticle article) {
        mBibleNameDataSource.createVerse(article);
    }
}
