/*
 * A ShareUtil subclass that keeps one process-wide instance bound to the application context.
 */
package app.brilevia.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareUtil_
        extends ShareUtil {

    private Context context_;

    private ShareUtil_(Context context) {
        context_ = context;
    }

    /**
     * The instance is created on the first call only. It stores the application context rather
     * than the context passed in, and it clears the view-change notifier during creation and then
     * restores it.
     */
    public static ShareUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ShareUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static ShareUtil_ instance_;

    private void init_() {

    }

}
