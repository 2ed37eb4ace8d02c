/*
 * Builds a FavoritesAdapter tied to a Context. init_ assigns the settings facade and root context,
 * then runs init to list the assets. rebind repeats this for a new context.
 */
package app.brilevia.verses.favorite;

import android.content.Context;

import app.brilevia.data.settings.SettingsFacade_;

public final class FavoritesAdapter_
    extends FavoritesAdapter
{

    private Context context_;

    private FavoritesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FavoritesAdapter_ getInstance_(Context context) {
        return new FavoritesAdapter_(context);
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
