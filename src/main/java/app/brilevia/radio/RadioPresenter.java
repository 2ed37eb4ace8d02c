/*
 * Runs the radio screen. It loads the station list from the repository on the io scheduler, shows
 * it on the ui scheduler and broadcasts it to the player service in a RadioStationRefreshEvent. It
 * tracks the selected index and saves the station's name in SettingsFacade, the same value the
 * service reads to choose its window, and then calls the view's updatePlayer. While online and
 * more than a day after the last successful settings update, subscribe also refreshes the server
 * settings and reloads the stations when that finishes. All subscriptions share one
 * CompositeDisposable, which is cleared on unsubscribe and before each load.
 */
package app.brilevia.radio;

import app.brilevia.R;
import app.brilevia.data.radio.SettingsRepository;
import app.brilevia.data.radio.local.RadioStation;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.event.RadioStationRefreshEvent;
import app.brilevia.utils.DateTimeUtils;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RadioPresenter implements RadioContract.Presenter {

    public static final String TAG = RadioPresenter.class.getSimpleName();

    private final SettingsRepository mSettingsRepository;

    private final RadioContract.View mRadioView;

    private final BaseSchedulerProvider mSchedulerProvider;

    private SettingsFacade mSettingsFacade;

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private List<RadioStation> mRadioStations = new ArrayList<>();

    /**
     * Index into mRadioStations of the selected station; the previous and next handlers step from
     * it.
     */
    private int currentPos;

    private RadioStation currentRadioStation;

    public RadioPresenter(SettingsRepository settingsRepository,
                          RadioContract.View radioView,
                          BaseSchedulerProvider schedulerProvider,
                          SettingsFacade settingsFacade) {
        mSettingsRepository = settingsRepository;
        mRadioView = radioView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;

        mRadioView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        loadRadios();
        // Runs alongside the first load; if the update completes, loadRadios runs again and clears
        // any subscriptions still pending.
        tryUpdateSettings();
    }

    @Override
    public void unsubscribe() {
        // clear disposes pending work but leaves the container usable, so a later subscribe can
        // add to it again.
        mDisposable.clear();
    }

    private void tryUpdateSettings() {
        // When offline, only a message is shown and the update is skipped; the station load above
        // still runs.
        if (mRadioView.isNetworkConnected()) {
            if (shouldUpdateSettings()) {
                updateSettings();
            }
        } else {
            mRadioView.showMessage(R.string.no_internet_text);
        }
    }

    @Override
    public void onStationClicked(int position, boolean resetControls) {
        int pos = position;
        // A position past the end falls back to the first station; for example, 5 with three
        // stations selects 0.
        if (position > mRadioStations.size() - 1) {
            pos = 0;
        }
        currentPos = pos;
        currentRadioStation = mRadioStations.get(pos);
        // The name is saved before updatePlayer, so anything that reads the stored name sees the
        // new station.
        saveCurrentRadioStation(currentRadioStation);

        // notify service about changes for initialize player's state
        if (mRadioView != null) {
            mRadioView.updatePlayer(currentRadioStation, resetControls);
        }
    }

    @Override
    public void onPreviousClicked() {
        // With no stations there is none to step to.
        if (mRadioStations.isEmpty()) return;
        int pos = currentPos;
        // Wraps from first to last: with four stations, 0 becomes 4 and then 3.
        if (pos == 0) {
            pos = mRadioStations.size();
        }
        pos -= 1;
        currentPos = pos;
        currentRadioStation = mRadioStations.get(pos);
        saveCurrentRadioStation(currentRadioStation);
        // notify service about changes.
        if (mRadioView != null) {
            mRadioView.updatePlayer(currentRadioStation, false);
        }
    }

    @Override
    public void onNextClicked() {
        if (mRadioStations.isEmpty()) return;
        // Wraps from last to first: with four stations, 3 gives 0 and any other index adds one.
        int pos = currentPos == mRadioStations.size() - 1
                ? 0
                : currentPos + 1;
        currentPos = pos;
        currentRadioStation = mRadioStations.get(pos);
        saveCurrentRadioStation(currentRadioStation);
        // notify service about changes.
        if (mRadioView != null) {
            mRadioView.updatePlayer(currentRadioStation, false);
        }
    }

    private void saveCurrentRadioStation(RadioStation currentRadioStation) {
        mSettingsFacade.setCurrentRadioStationName(currentRadioStation.getName());
    }

    @Override
    public void loadRadios() {
        if (mRadioView != null) {
            mRadioView.setLoadingIndicator(true);
        }
        // prevent fetching data twice
        mDisposable.clear();
        mDisposable.add(mSettingsRepository
                .loadRadioStations()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(radioStations ->
                                RadioPresenter.this.onRadiosLoaded(radioStations),
                        throwable -> {
                            // A failed load is treated as an empty list, so the UI shows no
                            // stations and the service receives an empty refresh.
                            if (mRadioView != null) {
                                mRadioView.setLoadingIndicator(false);
                                onRadiosLoaded(new ArrayList<>());
                            }
                        },
                        () -> LogUtils.LOGD(TAG, "onComplete load radios")));
    }

    private void onRadiosLoaded(List<RadioStation> radioStations) {
        mRadioStations = radioStations;
        if (mRadioView != null) {
            mRadioView.setLoadingIndicator(false);
            mRadioView.showRadioStations(radioStations);
            // Posted before the saved station is selected below.
            EventBus.getDefault().post(new RadioStationRefreshEvent(radioStations));
            if (radioStations.size() > 0) {
                // Restores the saved station, or the first one if the name matches none, with
                // resetControls set.
                onStationClicked(getPositionByRadioStationName(mSettingsFacade.getCurrentRadioStationName()), true);
            }
        }
    }

    private int getPositionByRadioStationName(String radioStationName) {
        for (int i = 0; i < mRadioStations.size(); i++) {
            if (radioStationName.equalsIgnoreCase(mRadioStations.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    private void updateSettings() {
        mDisposable.add(
            mSettingsRepository
            .updateSettings()
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe(
                    o -> {},
                    throwable -> LogUtils.LOGE(TAG, throwable.toString()),
                    () -> {
                        LogUtils.LOGD(TAG,"onComplete update settings from server side");
                        // The timestamp is written only on completion, so a failed update is tried
                        // again on the next subscribe.
                        mSettingsFacade.setTimeUpdatedSettings(System.currentTimeMillis());
                        loadRadios();
                    })
        );
    }

    private boolean shouldUpdateSettings() {
        // True once more than one day has passed since the last update; with a stored time of 0 it
        // is always true.
        return System.currentTimeMillis() - mSettingsFacade.getLastTimeUpdatedSettings() > DateTimeUtils.getMillisSecInDay();
    }

    @Override
    public String getCurrentStationName() {
        // Empty until a station has been selected.
        return currentRadioStation != null ? currentRadioStation.getName() : "";
    }

}
