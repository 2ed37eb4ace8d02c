/*
 * Loads the favourite verses from the repository on the io scheduler and delivers them on the ui
 * scheduler to the view. Its constructor registers it with the view. subscribe starts a load and
 * unsubscribe clears the running work. updateVerse saves a verse off the ui thread and then
 * reloads, so the view receives the list again after each save. Every subscription sits in one
 * CompositeDisposable.
 */
package app.brilevia.verses.favorite;

import androidx.annotation.NonNull;

import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;
import app.brilevia.data.verse.VerseRepository;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI ({@link FavoriteVersesFragment}), retrieves the data and updates the
 * UI as required.
 */
public class FavoriteVersesPresenter implements FavoriteVersesContract.Presenter {

    public static final String TAG = "FavVersePresenter";

    private final VerseRepository mVerseRepository;

    private final FavoriteVersesContract.View mVersesView;

    private final BaseSchedulerProvider mSchedulerProvider;

    private SettingsFacade mSettingsFacade;

    /**
     * clear() disposes the members but keeps the container usable, so later add calls still run.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    public FavoriteVersesPresenter(@NonNull VerseRepository verseRepository,
                                   @NonNull FavoriteVersesContract.View versesView,
                                   @NonNull BaseSchedulerProvider schedulerProvider,
                                   SettingsFacade settingsFacade) {
        mVerseRepository = verseRepository;
        mVersesView = versesView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;
        // Hands itself to the view, which keeps it as its presenter.
        mVersesView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        loadFavorites();
    }

    @Override
    public void unsubscribe() {
        mDisposable.clear();
    }

    @Override
    public void loadFavorites() {
        // Disposes every subscription in the set, including a load still running, so an older list
        // cannot arrive after this one.
        mDisposable.clear();
        mDisposable.add(
                mVerseRepository
                        .getFavoriteVerses()
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(
                                this::onFavoritesLoaded,
                                throwable -> {
                                    if (mVersesView != null) {
                                        // On error the view gets an empty list and shows its empty
                                        // state, then the error is logged.
                                        onFavoritesLoaded(new ArrayList<>());
                                    }
                                    LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                                },
                                () -> LogUtils.LOGD(TAG, "onCompleted load favorite verses")));
    }

    /**
     * Shared by the success and error paths of loadFavorites.
     */
    private void onFavoritesLoaded(List<Verse> verses) {
        if (mVersesView != null) {
            mVersesView.showFavorites(verses);
        }
    }

    @Override
    public void updateVerse(Verse verse) {
        // Nothing is disposed here, so a second change made at once does not cancel the first
        // save. Each save reloads the list.
        mDisposable.add(
                Completable
                        .fromAction(() -> mVerseRepository.updateVerse(verse))
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(
                                () -> {
                                    LogUtils.LOGD(TAG, "onCompleted update verse");
                                    // Runs on the ui scheduler and fetches the list again, so the
                                    // grid and pager reflect the saved change.
                                    loadFavorites();
                                },
                                throwable -> LogUtils.LOGE(TAG, throwable.getMessage(), throwable)));
    }
}
