/*
 * Presenter for the bible version screen that loads the verses of one book and chapter from a
 * BibleRepository. Loading starts on subscribe with the ids given to the constructor. It runs on
 * the io scheduler and delivers results on the ui scheduler, and unsubscribe cancels it. The
 * constructor registers the presenter with its view.
 */
package app.brilevia.settings.bible;

import app.brilevia.data.bible.BibleRepository;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class BibleVersionPresenter implements BibleVersionContract.Presenter {
    /**
     * Upper limit passed to the repository with each verse request.
     */
    private static final int MAX_VERSE_COUNT = 3;

    public static final String TAG = BibleVersionPresenter.class.getSimpleName();

    private final BibleRepository mBibleNameRepository;

    private final BibleVersionContract.View mBibleVersionView;

    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * clear, unlike dispose, leaves the container usable, so subscribe can run again after
     * unsubscribe.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private SettingsFacade mSettingsFacade;

    private int bookId;
    private int chapterId;

    public BibleVersionPresenter(BibleRepository bibleNameRepository,
                                 BibleVersionContract.View bibleVersionView,
                                 BaseSchedulerProvider schedulerProvider,
                                 SettingsFacade settingsFacade,
                                 int bookId,
                                 int chapterId) {
        this.mBibleNameRepository = bibleNameRepository;
        this.mBibleVersionView = bibleVersionView;
        this.mSchedulerProvider = schedulerProvider;
        this.mSettingsFacade = settingsFacade;
        this.bookId = bookId;
        this.chapterId = chapterId;
        bibleVersionView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        loadVerses(bookId, chapterId);
    }

    @Override
    public void unsubscribe() {
        mDisposable.clear();
    }

    public void loadVerses(int bookId, int chapterId) {
        // Drops any earlier load first so that only one request is active at a time.
        mDisposable.clear();
        // Errors are only logged; a successful list goes to onVersesLoaded on the ui scheduler.
        mDisposable.add(mBibleNameRepository.getVerses(bookId, chapterId, MAX_VERSE_COUNT)
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(
                                this::onVersesLoaded,
                                e -> LogUtils.LOGE(TAG, e.getMessage(), e),
                                () -> LogUtils.LOGD(TAG, "onComplete load text")
                        )
        );
    }

    private void onVersesLoaded(List<String> verses) {
    }
}
