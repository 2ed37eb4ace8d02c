/*
 * Loads a short preview of verses for one book and chapter position and passes them to the
 * font-size view. The constructor wires itself into the view through setPresenter. subscribe
 * starts the load with the positions given at construction, and unsubscribe clears the
 * CompositeDisposable so a pending result is dropped. The repository query runs on the io
 * scheduler and its result arrives on the ui scheduler.
 */
package app.brilevia.settings;

import app.brilevia.data.bible.BibleRepository;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class FontSizePresenter implements FontSizeContract.Presenter {

    /**
     * Passed to the repository as the number of verses to fetch for the preview.
     */
    private static final int MAX_VERSE_COUNT = 3;

    public static final String TAG = FontSizePresenter.class.getSimpleName();

    private final BibleRepository mBibleNameRepository;
    private final FontSizeContract.View mFontSizeView;
    private final BaseSchedulerProvider mSchedulerProvider;
    private SettingsFacade mSettingsFacade;
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private int bookId;
    private int chapterId;

    public FontSizePresenter(BibleRepository bibleNameRepository, FontSizeContract.View fontSizeView, BaseSchedulerProvider schedulerProvider, SettingsFacade settingsFacade, int bookId, int chapterId) {
        mBibleNameRepository = bibleNameRepository;
        mFontSizeView = fontSizeView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;
        this.bookId = bookId;
        this.chapterId = chapterId;

        fontSizeView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        loadVerses(bookId, chapterId);
    }

    @Override
    public void unsubscribe() {
        mDisposable.clear();
    }

    @Override
    public void loadVerses(int bookPos, int chapterPos) {
        // Clearing first means a repeated subscribe replaces the earlier load rather than
        // delivering two results.
        mDisposable.clear();
        // Errors are only logged, so after a failure the view keeps whatever text it already had.
        mDisposable.add(mBibleNameRepository.getVerses(bookPos, chapterPos, MAX_VERSE_COUNT)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(this::onVersesLoaded,
                        throwable -> LogUtils.LOGE(TAG, throwable.getMessage(), throwable),
                        () -> LogUtils.LOGD(TAG, "onComplete load text")));

    }

    private void onVersesLoaded(List<String> verses) {
        if (mFontSizeView != null) {
            mFontSizeView.showVerses(verses);
        }
    }
}
