/*
 * Builds the Retrofit service for the settings API. It creates an OkHttp client with five-second
 * timeouts that follows redirects. While ENABLE_AUTH is true, it adds an interceptor that sets a
 * Basic authorization header on every request. Retrofit combines this client with a Gson converter
 * and an RxJava 2 call adapter. Each call builds a new client, so callers should keep the result,
 * as SettingsRemoteDataSource does.
 */
package app.brilevia.data.radio.remote;

import android.util.Log;

import app.brilevia.AppConstants;
import app.brilevia.BrileviaApplication;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.utils.AESHelper;
import app.brilevia.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiModule {
    public static final String TAG = ApiModule.class.getSimpleName();

    private static final boolean ENABLE_AUTH = true;
    private static final boolean ENABLE_LOG = false;

    private static final String BASE_URL_TEST = "https://radio-settings.example/a/";

    public static ApiInterface getApiInterface() {


        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);

        // The system property brilevia.settings.url points the app at another settings server.
        String base_url = System.getProperty("brilevia.settings.url", BASE_URL_TEST);

        SettingsFacade settingsFacade = SettingsFacade_.getInstance_(BrileviaApplication.getAppContext());

        if (ENABLE_AUTH) {
            // Header authorization
            Interceptor headerInterceptor = chain -> {
                Request request = chain.request();

                String basic = "";
                try {
                    String id = settingsFacade.getId();
                    String key = settingsFacade.getKey();
                    basic = Credentials.basic(AESHelper.fromHex(id), AESHelper.fromHex(key));
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, Log.getStackTraceString(e));
                    basic = Credentials.basic("", "");
                }

                request = request.newBuilder()
                        .header(AppConstants.AUTHORIZATION, basic)
                        .build();

                return chain.proceed(request);
            };

            httpClient.interceptors().add(headerInterceptor);
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        Retrofit retrofit = builder.client(httpClient.build()).build();

        return retrofit.create(ApiInterface.class);
    }

    private static Gson getGson() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }


}
