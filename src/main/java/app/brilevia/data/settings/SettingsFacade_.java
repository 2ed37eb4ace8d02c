/*
 * Keeps one shared settings object for the process, created on the first getInstance_ call with
 * the application context and filled in by init_; later calls return that same object and ignore
 * their argument.
 */
package app.brilevia.data.settings;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFacade_
    extends SettingsFacade
{

    private static SettingsFacade_ instance_;
    private Context appContext_;

    private SettingsFacade_(Context context) {
        appContext_ = context;
    }

    public static SettingsFacade_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the instance is built and puts it back
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SettingsFacade_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        preferences = new app.brilevia.data.settings.AppSettings_(appContext_);
        context = appContext_;
    }

}
