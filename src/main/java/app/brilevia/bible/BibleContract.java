/*
 * Declares the two sides of the Bible book screen. The View takes the loading state, the book
 * lists and sort changes, and can close an open reader. The Presenter loads, reloads and re-sorts
 * books and exposes the current list.
 */
package app.brilevia.bible;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.common.BibleVersion;
import app.brilevia.data.bible.BibleBook;

import java.util.List;

public interface BibleContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        void showBooks(List<BibleBook> books, boolean showBookmark);

        void changeSortOrderBooks(List<BibleBook> books);

        void closeTextViewIfOpened();
    }

    interface Presenter extends BasePresenter {

        void loadBooks();

        void reloadBooks(BibleVersion oldActiveVersion, BibleVersion newActiveVersion);

        void changeSortOrder();

        List<BibleBook> getBooks();

        void addVerses();
    }
}
