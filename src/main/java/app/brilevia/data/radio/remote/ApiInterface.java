/*
 * Retrofit contract: getSettings sends a GET to settings/{name} under the base URL and parses the
 * body into a SettingsResponse.
 */
package app.brilevia.data.radio.remote;

import app.brilevia.data.radio.remote.entity.SettingsResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    @GET("settings/{name}")
    Observable<SettingsResponse> getSettings(@Path("name") String name);

}
