package app.brilevia.data.bible.local;

import app.brilevia.data.bible.BibleArticle;
import app.brilevia.data.bible.BibleBook;
import app.brilevia.data.bible.BibleDataSource;

import io.reactivex.Observable;

import java.util.List;

/**
 * Reads books and verses of one version database through its two DAOs, turning their Maybe
 * results into Observables.
 */
public class BibleLocalDataSource implements BibleDataSource {

    private static BibleLocalDataSource INSTANCE = null;

    private final BibleBookDao mBookDao;

    private final BibleArticleDao mArticleDao;

    // Prevent direct instantiation.
    private BibleLocalDataSource(BibleBookDao bookDao, BibleArticleDao articleDao) {
        mBookDao = bookDao;
        mArticleDao = articleDao;
    }

    /**
     * Like BibleRepository.getInstance: the DAOs are used only when no instance exists or
     * newInstance is true (a switch of version), otherwise the existing instance is returned.
     */
    public static BibleLocalDataSource getInstance(BibleBookDao bookDao, BibleArticleDao articleDao, boolean newInstance) {
        if (INSTANCE == null || newInstance) {
            INSTANCE = new BibleLocalDataSource(bookDao, articleDao);
        }
        return INSTANCE;
    }

    @Override
    public Observable<BibleBook> getBibleById(int bibleId) {
        return mBookDao.getBibleById(bibleId).toObservable();
    }

    /**
     * A name that no book has ends in an error (NoSuchElementException), on which BiblePresenter
     * closes the open text and loads the books all the same.
     */
    @Override
    public Observable<BibleBook> getBibleByName(String bibleName) {
        return mBookDao.getBibleByName(bibleName).toSingle().toObservable();
    }

    /**
     * The books in the order of their ids, each with its chapter count.
     */
    @Override
    public Observable<List<BibleBook>> getBibleNames() {
        return mBookDao.getBibleNames()
                .map(books -> {
                    for (BibleBook book : books) {
                        book.chaptersCount = mArticleDao.getChaptersCount(book.id);
                    }
                    return books;
                })
                .toObservable();
    }

    @Override
    public Observable<List<String>> getVerses(int book, int chapter, int limit) {
        return mArticleDao.getVerses(book, chapter, limit).toObservable();
    }

    @Override
    public void updateVerse(int book, int chapter, int verse, String text) {
        mArticleDao.updateVerse(book, chapter, verse, text);
    }

    @Override
    public void createVerse(BibleArticle article) {
        mArticleDao.addVerse(article);
    }
}
