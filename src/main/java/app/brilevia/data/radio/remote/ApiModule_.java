/*
 * Keeps one instance per process, built with the application context on the first getInstance_
 * call. The current OnViewChangedNotifier is replaced with null during construction and init_,
 * then restored, so that setup is not reported to any registered notifier.
 */
package app.brilevia.data.radio.remote;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiModule_ extends ApiModule {

    private Context context_;

    private static ApiModule_ instance_;

    private ApiModule_(Context context) {
        context_ = context;
    }

    public static ApiModule_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApiModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
    }

}
