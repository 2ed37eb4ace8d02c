/*
 * Presents the list of Bible books. It fetches them from the repository on the io scheduler, hands
 * them to the view on the ui scheduler, and keeps the last list for getBooks and changeSortOrder.
 * When the Bible version changes, reloadBooks rebuilds the stored bookmark before reloading. It
 * translates the book name between the Spanish versions and the others, and when WEBC is on either
 * side it looks the book up by name to get its id. Each load or lookup clears the shared
 * CompositeDisposable first, so a newer request disposes one still running; unsubscribe clears it
 * too.
 */
package app.brilevia.bible;

import androidx.annotation.NonNull;

import app.brilevia.common.BibleVersion;
import app.brilevia.data.bible.BibleBook;
import app.brilevia.data.bible.BibleRepository;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.utils.BibleUtil;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the Bible books and the bookmark and updates the {@link BibleContract.View} as required.
 */
public class BiblePresenter implements BibleContract.Presenter {
    public static final String TAG = BiblePresenter.class.getSimpleName();
    
    /**
     * Holds the running repository subscription. loadBibleBooks, updateBookmark and addVerses each
     * clear it before adding their own, and unsubscribe clears it when the view stops.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private final BibleRepository mBibleNameRepository;
    private final SettingsFacade mSettingsFacade;
    private final BibleContract.View mBibleView;
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Last list handed to the view. It is empty until the first load finishes, and a failed load
     * replaces it with an empty list.
     */
    private List<BibleBook> mBooks = new ArrayList<>();
    
    public BiblePresenter(@NonNull BibleRepository bibleNameRepository, @NonNull BibleContract.View bibleView,
                          @NonNull BaseSchedulerProvider schedulerProvider, @NonNull SettingsFacade settingsFacade) {
        this.mBibleNameRepository = bibleNameRepository;
        this.mBibleView = bibleView;
        this.mSchedulerProvider = schedulerProvider;
        this.mSettingsFacade = settingsFacade;
        // Registers this presenter with the view during construction, before any load has started.
        bibleView.setPresenter(this);
    }
    
    @Override
    public void subscribe() {
        loadBooks();
    }
    
    @Override
    public void unsubscribe() {
        mDisposable.clear();
    }
    
    @Override
    public void loadBooks() {
        // The public load always asks the view to show the bookmark; only a failed lookup in
        // updateBookmark loads with false.
        loadBibleBooks(true);
    }
    
    private void loadBibleBooks(boolean showBookmark) {
        // Clearing first disposes any earlier load or bookmark lookup, so only the newest result
        // reaches onBibleBooksLoaded.
        mDisposable.clear();
        mDisposable.add(mBibleNameRepository.getBibleNames()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        books -> onBibleBooksLoaded(books, showBookmark),
                        // onError
                        throwable -> {
                            LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                            if (mBibleView != null) {
                                mBibleView.setLoadingIndicator(false);
                                // A failed fetch still calls showBooks, with an empty list and no
                                // bookmark, so the view leaves its loading state with nothing to
                                // show.
                                onBibleBooksLoaded(new ArrayList<>(), false);
                            }
                        },
                        // onComplete
                        () -> LogUtils.LOGD(TAG, "onComplete load books")
                ));
    }
    
    @Override
    public void reloadBooks(BibleVersion oldVersion, BibleVersion newVersion) {
        // The stored bookmark packs a book id, a chapter and a book name. BibleUtil reads the
        // three parts separately, and they are reassembled below.
        String bookmark = mSettingsFacade.getBookmark();
        int bookMarkId = BibleUtil.getBookMarkId(bookmark);
        int chapterMarkId = BibleUtil.getChapterMarkId(bookmark);
        String name = BibleUtil.getBookName(bookmark);
        // The name is translated only when the switch crosses between the Spanish versions (RVA,
        // RVR09, RVR60) and the others. Within one group it is kept as it is.
        name = updateNameIfSpain(oldVersion, newVersion, name);
        
        // when switching from or to WEBC the book id is looked up again by its name
        if (newVersion != BibleVersion.WEBC && oldVersion != BibleVersion.WEBC) {
            // Neither version is WEBC, so the old book id is kept and saved together with the
            // possibly translated name, and then the books reload.
            mSettingsFacade.setBookmark(BibleUtil.getBookmark(bookMarkId, chapterMarkId, name));
            loadBooks();
        } else {
            // With WEBC on either side the old id is not reused: updateBookmark looks the book up
            // by name and saves the bookmark once the lookup returns.
            updateBookmark(chapterMarkId, name);
        }
    }
    
    private void updateBookmark(int chapterMarkId, String name) {
        mDisposable.clear();
        // The book found by name supplies both the id and the stored name for the new bookmark,
        // while the chapter is carried over unchanged.
        mDisposable.add(mBibleNameRepository.getBibleByName(name)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onSuccess
                        bibleBook -> {
                            String bookmark = BibleUtil.getBookmark(bibleBook.id, chapterMarkId, bibleBook.name);
                            mSettingsFacade.setBookmark(bookmark);
                            // loadBooks clears the composite again, which disposes this finished
                            // lookup before the reload is added.
                            loadBooks();
                        },
                        // onError
                        throwable -> {
                            LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                            if (mBibleView != null) {
                                mBibleView.closeTextViewIfOpened();
                            }
                            // After a failed lookup the open text view is closed and the books
                            // reload with showBookmark false; the bookmark stays as it was.
                            loadBibleBooks(false);
                        },
                        // onComplete
                        () -> LogUtils.LOGD(TAG, "onComplete updateBookmark")
                ));
    }
    
    @Override
    public void addVerses() {
        mDisposable.clear();
        mDisposable.add(Completable.fromAction(this::fillDatabase)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onComplete
                        () -> LogUtils.LOGD(TAG, "onComplete add verses"),
                        // onError
                        throwable -> LogUtils.LOGE(TAG, throwable.getMessage(), throwable)
                ));
    }
    
    private void fillDatabase() {
    }
    
    private String generateId(int book, int chapterNum, int verseNum) {
        String b = String.valueOf(book);
        String c = String.valueOf(chapterNum);
        String v = String.valueOf(verseNum);
        b = prepareStringWithZeroBeforeInt(b);
        c = prepareStringWithZeroBeforeInt(c);
        v = prepareStringWithZeroBeforeInt(v);
        return b + c + v;
    }
    
    private String prepareStringWithZeroBeforeInt(String b) {
        switch (b.length()) {
            case 1:
                b = "00" + b;
                break;
            case 2:
                b = "0" + b;
                break;
            case 3:
                break;
            default:
                b = "000";
                break;
        }
        return b;
    }
    
    /**
     * showBookmark is passed through unchanged to showBooks.
     */
    private void onBibleBooksLoaded(List<BibleBook> books, boolean showBookmark) {
        // Stored before the view is updated, so getBooks and changeSortOrder return the same list
        // the view was given.
        mBooks = books;
        if (mBibleView != null) {
            mBibleView.setLoadingIndicator(false);
            mBibleView.showBooks(books, showBookmark);
        }
    }
    
    @Override
    public List<BibleBook> getBooks() {
        return mBooks;
    }
    
    @Override
    public void changeSortOrder() {
        if (mBibleView != null) {
            // The presenter only supplies the last loaded list; the reordering is left to the
            // view.
            mBibleView.changeSortOrderBooks(mBooks);
        }
    }
    
    private boolean isSpainVersion(BibleVersion version) {
        return version == BibleVersion.RVA || version == BibleVersion.RVR09 || version == BibleVersion.RVR60;
    }
    
    private String updateNameIfSpain(BibleVersion oldVersion, BibleVersion newVersion, String name) {
        // Leaving a Spanish version maps the name from a value back to its key in BibleUtil's map,
        // and entering one maps it from key to value.
        if (isSpainVersion(oldVersion) && !isSpainVersion(newVersion)) {
            return BibleUtil.getMapKeyByValue(name);
        } else if (!isSpainVersion(oldVersion) && isSpainVersion(newVersion)) {
            return BibleUtil.getMapValueByKey(name);
        }
        return name;
    }
}
