/*
 * Lays out every chapter of every book as consecutive pager pages, mapping between a flat position
 * and a book and chapter through running chapter counts. With books of 50 and 40 chapters,
 * position 52 is the second book's chapter 3. Only the page for the starting book and chapter
 * receives verseId and scrollText.
 */
package app.brilevia.bible;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.brilevia.data.bible.BibleBook;

import java.util.List;

public class TextFragmentAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = "TextFragmentAdapter";
    private List<BibleBook> books;
    private int bookId;
    private int chapterId;
    private int verseId;
    private int scrollText;

    public TextFragmentAdapter(FragmentManager fm, List<BibleBook> books, int bookId, int chapterId, int verseId, int scrollText) {
        super(fm);
        this.books = books;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.verseId = verseId;
        this.scrollText = scrollText;
    }

    @Override
    public int getCount() {
        // The sum is recomputed on every call from the chapter counts of the books.
        int count = 0;
        for (BibleBook book : books) {
            count += book.getChaptersCount();
        }
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        BibleBook book = getBookByPosition(position);
        int chapterId = getChapterByPosition(position);

        // Every other page opens at the top with no verse selected.
        int selectVerse = bookId == book.getId() && chapterId == this.chapterId ? verseId : 0;
        int selectScroll = bookId == book.getId() && chapterId == this.chapterId ? scrollText : 0;
        return TextFragment_.newInstance(book.getId(), book.getName(), chapterId, selectVerse, selectScroll);
    }

    public BibleBook getBookByPosition(int position) {
        int count = 0;
        for (BibleBook book : books) {
            if (position >= count && position < count + book.getChaptersCount()) {
                return book;
            }
            count += book.getChaptersCount();
        }
        // A position beyond the last chapter falls back to the first book.
        return books.get(0);
    }

    public int getChapterByPosition(int position) {
        int count = 0;
        for (BibleBook book : books) {
            if (position >= count && position < count + book.getChaptersCount()) {
                // The offset inside the book is zero-based, so 2 becomes chapter 3.
                int chapter = position - count;
                chapter++;
                return chapter;
            }
            count += book.getChaptersCount();
        }
        // An out-of-range position falls back to chapter 1.
        return 1;
    }

    public int getPositionByChapter(int bookId, int chapterId) {
        int count = 0;
        for (BibleBook book : books) {
            if (book.getId() == bookId) {
                // For the second book, chapter 3 gives 50 + 3 − 1 = 52, the inverse of the lookups
                // above.
                return count + chapterId - 1;
            }
            count += book.getChaptersCount();
        }
        // An unknown book id returns position 1.
        return 1;
    }
}
