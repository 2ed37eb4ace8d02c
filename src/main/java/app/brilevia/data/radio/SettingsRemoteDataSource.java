/*
 * Fetches the settings file from the server. The class keeps one lazily created instance, and that
 * instance holds the ApiInterface built by ApiModule.
 */
package app.brilevia.data.radio;

import app.brilevia.AppConstants;
import app.brilevia.data.radio.remote.ApiInterface;
import app.brilevia.data.radio.remote.ApiModule;
import app.brilevia.data.radio.remote.entity.SettingsResponse;

import io.reactivex.Observable;

public class SettingsRemoteDataSource {
    private static SettingsRemoteDataSource INSTANCE;

    private static final int SERVICE_LATENCY_IN_MILLIS = 5000;

    private ApiInterface apiInterface;

    public static SettingsRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SettingsRemoteDataSource();
        }
        return INSTANCE;
    }

    private SettingsRemoteDataSource() {
        apiInterface = ApiModule.getApiInterface();
    }

    /**
     * Each call returns a new request observable and caches nothing. The HTTP request runs only
     * when a caller such as SettingsRepository subscribes.
     */
    public Observable<SettingsResponse> getSettings() {

        return apiInterface.getSettings(AppConstants.SETTINGS_FILE_NAME);
    }
}
