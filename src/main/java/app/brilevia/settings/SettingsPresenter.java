/*
 * Takes the settings repository, view, schedulers and facade in the constructor, and registers
 * itself with the view there. subscribe is the start hook. Offline, it only shows a message.
 * Online, it starts an update on the io scheduler, observed on the ui scheduler, only when more
 * than getMillisSecInDay milliseconds have passed since the stored time. unsubscribe cancels any
 * update still running.
 */
package app.brilevia.settings;

import app.brilevia.R;
import app.brilevia.data.radio.SettingsRepository;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.utils.DateTimeUtils;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fetches the remote settings (stations, banner variant) when the settings screen starts, at most
 * once a day, as the radio screen does.
 */
public class SettingsPresenter implements SettingsContract.Presenter {

    public static final String TAG = SettingsPresenter.class.getSimpleName();

    private final SettingsRepository mSettingsRepository;

    private final SettingsContract.View mSettingsView;

    private final BaseSchedulerProvider mSchedulerProvider;

    private final SettingsFacade mSettingsFacade;

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    public SettingsPresenter(SettingsRepository settingsRepository,
                             SettingsContract.View settingsView,
                             BaseSchedulerProvider schedulerProvider,
                             SettingsFacade settingsFacade) {
        mSettingsRepository = settingsRepository;
        mSettingsView = settingsView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;

        // The view gets its presenter here, so no separate wiring call is needed after
        // construction.
        mSettingsView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        // Offline nothing is fetched and the stored time is left alone, so the next start with a
        // connection checks again.
        if (!mSettingsView.isNetworkConnected()) {
            mSettingsView.showMessage(R.string.no_internet_text);
        } else if (System.currentTimeMillis() - mSettingsFacade.getLastTimeUpdatedSettings() > DateTimeUtils.getMillisSecInDay()) {
            mDisposable.add(mSettingsRepository
                    .updateSettings()
                    .subscribeOn(mSchedulerProvider.io())
                    .observeOn(mSchedulerProvider.ui())
                    .subscribe(
                            o -> {},
                            throwable -> LogUtils.LOGE(TAG, throwable.toString()),
                            // Stored only on success, so a failed update is tried again on the
                            // next start.
                            () -> mSettingsFacade.setTimeUpdatedSettings(System.currentTimeMillis())));
        }
    }

    @Override
    public void unsubscribe() {
        // clear, unlike dispose, keeps the container usable, so a later subscribe can add a new
        // update. An update cut off here never completes, so it stores no time.
        mDisposable.clear();
    }
}
