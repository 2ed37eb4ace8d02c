/*
 * Concrete adapter made through getInstance_: it keeps the context, takes settingsFacade from
 * SettingsFacade_, copies the context into the base field and then runs init to read the assets;
 * rebind repeats this for a new context.
 */
package app.brilevia.verses;

import android.content.Context;

import app.brilevia.data.settings.SettingsFacade_;

public final class VersesAdapter_
    extends VersesAdapter
{

    private Context context_;

    private VersesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static VersesAdapter_ getInstance_(Context context) {
        return new VersesAdapter_(context);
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
