/*
 * Builds a BibleVersionAdapter with its context and SettingsFacade filled in. getInstance_ makes a
 * new adapter on each call, and rebind swaps in another context and fetches the facade again.
 */
package app.brilevia.settings.bible;

import android.content.Context;

import app.brilevia.data.settings.SettingsFacade_;

public final class BibleVersionAdapter_
    extends BibleVersionAdapter
{

    private Context context_;

    private BibleVersionAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BibleVersionAdapter_ getInstance_(Context context) {
        return new BibleVersionAdapter_(context);
    }

    private void init_() {
        settingsFacade = SettingsFacade_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
