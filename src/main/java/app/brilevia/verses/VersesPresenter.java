/*
 * Loads the day's set of verses for the verses screen and pushes them to the view. subscribe calls
 * updateVersesIfNeeded, which uses getVerseIds to either reuse the stored ids or create and store
 * a new set. getVerseIds also sets generatedNew, which loadVerses reads to pick the repository
 * query and the background step, and which onVersesLoaded passes to the view and then clears. All
 * work is held in mDisposable: loads clear it first, updateVerse only adds to it, and unsubscribe
 * cancels everything.
 */
package app.brilevia.verses;

import androidx.annotation.NonNull;

import app.brilevia.AppConstants;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;
import app.brilevia.data.verse.VerseRepository;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.VerseUtil;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions and updates the UI accordingly.
 */
public class VersesPresenter implements VersesContract.Presenter {

    public final static String TAG = VersesPresenter.class.getSimpleName();

    private final VerseRepository mVerseRepository;

    private final VersesContract.View mVersesView;

    private final BaseSchedulerProvider mSchedulerProvider;

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private SettingsFacade mSettingsFacade;

    private boolean generatedNew = false;

    public VersesPresenter(@NonNull VerseRepository verseRepository,
                           @NonNull VersesContract.View versesView,
                           @NonNull BaseSchedulerProvider schedulerProvider,
                           @NonNull SettingsFacade settingsFacade) {
        mVerseRepository = verseRepository;
        mVersesView = versesView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;

        // Registers itself with the view at construction, so the view has its presenter as soon as
        // this object exists.
        mVersesView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        updateVersesIfNeeded();
    }

    @Override
    public void unsubscribe() {
        // Cancels a running load and any pending verse writes, without disposing the container, so
        // a later subscribe can still add work.
        mDisposable.clear();
    }

    @Override
    public void updateVersesIfNeeded() {
        // Must run before loadVerses, since it sets generatedNew, which the load reads.
        int[] verseIds = getVerseIds();
        if (mVersesView != null) {
            mVersesView.setLoadingIndicator(true);
        }
        loadVerses(verseIds);
    }

    private void loadVerses(int[] verseIds) {
        // Only one load runs at a time. A new load cancels any pending load or pending
        // updateVerse.
        mDisposable.clear();
        // For a new set, the query passes no Bible name: every verse returned gets a background in
        // map, which then keeps only the configured version itself. An existing set is read by
        // name directly.
        Observable<List<Verse>> versesObservable = generatedNew ? mVerseRepository.getVerses(verseIds) :
                mVerseRepository.getVerses(verseIds, mSettingsFacade.getActualBibleNameForVerse());
        mDisposable.add(versesObservable
                .map(verses -> {
                    // Freshly generated verses get random backgrounds and are stored
                    if (generatedNew) {
                        int[] bgIds = VerseUtil.generateIds(AppConstants.COUNT_VERSES, AppConstants.ALL_BACKGROUNDS);
                        List<Verse> updatedVerses = new ArrayList<>();
                        // Looping over verseIds on the outside puts the result in id order, not
                        // repository order. For example, with ids [5, 9], both id-9 verses go
                        // after the id-5 verse whatever order the repository returned them in.
                        for (int i = 0; i < verseIds.length; i++) {
                            for (int j = 0; j < verses.size(); j++) {
                                Verse verse = verses.get(j);
                                if (verse.id == verseIds[i]) {
                                    // Every verse with a matching id gets bgIds[i], including
                                    // versions that are then filtered out. So two versions of id 5
                                    // both receive bgIds[0].
                                    verse.bgId = bgIds[i];
                                    // Runs synchronously inside map, on the io scheduler set
                                    // below, so the write happens before the list reaches the
                                    // view.
                                    mVerseRepository.updateVerse(verse);
                                    if (verse.bibleVersion.equalsIgnoreCase(mSettingsFacade.getActualBibleNameForVerse())) {
                                        updatedVerses.add(verse);
                                    }
                                }
                            }
                        }
                        return updatedVerses;
                    }
                    return verses;
                })
                .observeOn(mSchedulerProvider.ui())
                .subscribeOn(mSchedulerProvider.io())
                .subscribe(this::onVersesLoaded,
                        e -> {
                    if (mVersesView != null) {
                        mVersesView.setLoadingIndicator(false);
                        // On failure the view still gets an empty list, and generatedNew is
                        // cleared just as after a successful load.
                        onVersesLoaded(new ArrayList<>());
                    }
                    LogUtils.LOGE(TAG, e.getMessage(), e);
                }, () -> LogUtils.LOGD(TAG, "onComplete load verses")));
    }

    private void onVersesLoaded(List<Verse> verses) {
        if (mVersesView != null) {
            mVersesView.setLoadingIndicator(false);
            mVersesView.showVerses(verses, generatedNew);
        }
        // The flag is cleared only after showVerses has received it.
        generatedNew = false;
    }

    @Override
    public void updateVerse(Verse verse) {
        // A load that is still running goes on, so its verses are still shown.
        mDisposable.add(
                Completable.fromAction(() -> mVerseRepository.updateVerse(verse))
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(() -> LogUtils.LOGD(TAG, "onCompleted update verse"),
                                throwable -> LogUtils.LOGE(TAG, throwable.getMessage(), throwable)));
    }

    private int[] getVerseIds() {
        int[] verseIds;
        // The time is stored before the ids, and both are stored before any load, so a later call
        // reuses this set even if this load is cancelled.
        if (VerseUtil.shouldGenerateVerseIds(mSettingsFacade.getDateTimeGeneratedVerseIds())) {
            mSettingsFacade.setDateTimeGeneratedVerseIds(System.currentTimeMillis());
            verseIds = VerseUtil.generateIds(AppConstants.COUNT_VERSES, AppConstants.ALL_VERSES);
            mSettingsFacade.setGeneratedVerseIds(verseIds);
            generatedNew = true;
        } else {
            verseIds = mSettingsFacade.getGeneratedVerseIds();
            generatedNew = false;
        }
        return verseIds;
    }
}
