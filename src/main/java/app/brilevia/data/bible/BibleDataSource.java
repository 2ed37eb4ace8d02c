/*
 * Declares Bible data access: Observable reads of books, the book list and a chapter's verse texts
 * capped by a limit, plus void calls to update and insert verses.
 */
package app.brilevia.data.bible;

import io.reactivex.Observable;

import java.util.List;

public interface BibleDataSource {
    Observable<BibleBook> getBibleById(int bibleId);

    Observable<BibleBook> getBibleByName(String bibleName);

    Observable<List<BibleBook>> getBibleNames();

    Observable<List<String>> getVerses(int book, int chapter, int limit);

    void updateVerse(int book, int chapter, int verse, String text);

    void createVerse(BibleArticle article);
}
