/*
 * Coordinates settings between the server and local storage. updateSettings fetches the remote
 * response and writes its radio stations and banner flags through SettingsLocalDataSource.
 * loadRadioStations reads only the local side, so the list reflects the last completed update, or
 * the built-in stations if none has run. One instance is kept until destroyInstance clears it.
 */
package app.brilevia.data.radio;

import androidx.annotation.NonNull;

import app.brilevia.data.radio.local.RadioStation;
import app.brilevia.data.radio.local.SettingsLocalDataSource;
import app.brilevia.data.radio.remote.entity.SettingsResponse;

import io.reactivex.Observable;

import java.util.List;

public class SettingsRepository {

    public final static String TAG = SettingsRepository.class.getSimpleName();

    private static SettingsRepository INSTANCE = null;
    private final SettingsRemoteDataSource mSettingsRemoteDataSource;
    private final SettingsLocalDataSource mSettingsLocalDataSource;

    private SettingsResponse mCachedSettings;

    // Prevent direct instantiation.
    private SettingsRepository(@NonNull SettingsRemoteDataSource settingsRemoteDataSource,
                               @NonNull SettingsLocalDataSource settingsLocalDataSource) {
        mSettingsRemoteDataSource = settingsRemoteDataSource;
        mSettingsLocalDataSource = settingsLocalDataSource;
    }

    /**
     * The sources are used only on the first call; later calls return the existing instance and
     * ignore whatever is passed in.
     */
    public static SettingsRepository getInstance(SettingsRemoteDataSource settingsRemoteDataSource,
                                                 SettingsLocalDataSource settingsLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new SettingsRepository(settingsRemoteDataSource, settingsLocalDataSource);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @NonNull
    public Observable updateSettings() {

        // Saving is a side effect inside flatMap, and the result is an empty observable, so
        // subscribers get completion with no items. Stations are saved before banner settings.
        return mSettingsRemoteDataSource.getSettings().flatMap(settingsResponse -> {

            mSettingsLocalDataSource.saveRadioStations(settingsResponse.radioStations);

            mSettingsLocalDataSource.saveBannersABSettings(settingsResponse.bannersAB);

            return Observable.empty();
        });
    }

    @androidx.annotation.NonNull
    public Observable<List<RadioStation>> loadRadioStations() {

        return mSettingsLocalDataSource.getRadioStations();
    }
}
