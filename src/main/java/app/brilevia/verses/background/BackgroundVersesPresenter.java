/*
 * Loads one verse for the background screen and saves a new background for it. loadBackgrounds
 * maps versePos to a verse id through the stored set and reads that verse. onVerseLoaded keeps the
 * verse in mVerse and shows every background index to the view. updateVerseWithBgId changes
 * mVerse, writes it and, once the write is done, tells the view to finish. Until a verse has
 * loaded, saving does nothing, and each operation clears mDisposable first, so a new one cancels
 * the one still pending.
 */
package app.brilevia.verses.background;

import androidx.annotation.NonNull;

import app.brilevia.AppConstants;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;
import app.brilevia.data.verse.VerseRepository;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

public class BackgroundVersesPresenter implements BackgroundVersesContract.Presenter {

    public final static String TAG = "BgVersesPresenter";

    private final VerseRepository mVerseRepository;

    private final BackgroundVersesContract.View mVersesView;

    private final BaseSchedulerProvider mSchedulerProvider;

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private SettingsFacade mSettingsFacade;

    private Verse mVerse;

    private int versePos;

    public BackgroundVersesPresenter(@NonNull VerseRepository verseRepository,
                                     @NonNull BackgroundVersesContract.View versesView,
                                     @NonNull BaseSchedulerProvider schedulerProvider,
                                     @NonNull SettingsFacade settingsFacade,
                                     int versePos) {
        mVerseRepository = verseRepository;
        mVersesView = versesView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;
        this.versePos = versePos;

        // Hands itself to the view, which is how the fragment gets its presenter.
        mVersesView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        loadBackgrounds();
    }

    @Override
    public void unsubscribe() {
        mDisposable.clear();
    }

    @Override
    public void loadBackgrounds() {
        // A repeat load, for example from a later onResume, replaces the pending one instead of
        // running beside it.
        mDisposable.clear();
        // Reads the verse under the name the verses screen shows it by (RVA and RVR60 read RVR09).
        mDisposable.add(mVerseRepository.getVerse(getVerseIdByPos(), mSettingsFacade.getActualBibleNameForVerse())
                .observeOn(mSchedulerProvider.ui())
                .subscribeOn(mSchedulerProvider.io())
                .subscribe(this::onVerseLoaded,
                        throwable -> LogUtils.LOGE(TAG, throwable.getMessage(), throwable),
                        () -> LogUtils.LOGD(TAG, "onCompleted load verse by id")));
    }

    private void onVerseLoaded(Verse verse) {
        mVerse = verse;
        if (mVersesView != null) {
            // Holds ALL_BACKGROUNDS + 1 entries, each equal to its index, so the view's positions
            // equal background ids. If ALL_BACKGROUNDS were 3, this would be [0, 1, 2, 3].
            int[] backgrounds = new int[AppConstants.ALL_BACKGROUNDS + 1];
            for (int i = 0; i <= AppConstants.ALL_BACKGROUNDS; i++) {
                backgrounds[i] = i;
            }

            mVersesView.showBackgroundsForVerse(backgrounds, verse);
        }
    }

    private int getVerseIdByPos() {
        // versePos must be a valid index into the stored set; the id stored at that position is
        // the one loaded.
        return mSettingsFacade.getGeneratedVerseIds()[versePos];
    }

    @Override
    public void updateVerseWithBgId(int bgId) {
        if (mVerse != null) {
            // The loaded verse is changed in place, so the write below stores it with the new id.
            mVerse.bgId = bgId;
            // Cancels any load still running, so it cannot show the verse again after the save.
            mDisposable.clear();
            mDisposable.add(Completable.fromAction(() -> mVerseRepository.updateVerse(mVerse))
                    .subscribeOn(mSchedulerProvider.io())
                    .observeOn(mSchedulerProvider.ui())
                    .subscribe(() -> {
                                    if (mVersesView != null) {
                                        // Reached only after the write completes, on the ui
                                        // scheduler. If the write fails, the error is only logged
                                        // and the screen stays open.
                                        mVersesView.finish();
                                    }
                                    LogUtils.LOGD(TAG, "onCompleted update verse");
                                },
                            throwable -> LogUtils.LOGE(TAG, throwable.getMessage(), throwable)));
        }
    }
}
