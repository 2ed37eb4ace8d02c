/*
 * Builds a BackgroundsAdapter tied to a Context. init_ assigns the settings facade and root
 * context, then runs init to list the assets. rebind repeats this for a new context.
 */
package app.brilevia.verses.background;

import android.content.Context;

import app.brilevia.data.settings.SettingsFacade_;

public final class BackgroundsAdapter_
    extends BackgroundsAdapter
{

    private Context context_;

    private BackgroundsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BackgroundsAdapter_ getInstance_(Context context) {
        return new BackgroundsAdapter_(context);
    }

    private void init_() {
        settingsFacade = SettingsFacade_.getInstance_(context_);
        context = context_;
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
