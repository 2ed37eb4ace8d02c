/*
 * Supplies the Context and the SettingsFacade instance that the base adapter needs. getInstance_
 * creates a new adapter on each call, and rebind swaps in another context and fetches the settings
 * again.
 */
package app.brilevia.bible;

import android.content.Context;

import app.brilevia.data.settings.SettingsFacade_;

public final class MainRecyclerViewAdapter_
    extends MainRecyclerViewAdapter
{

    private Context appContext;

    private MainRecyclerViewAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static MainRecyclerViewAdapter_ getInstance_(Context context) {
        return new MainRecyclerViewAdapter_(context);
    }

    private void init_() {
        settingsFacade = SettingsFacade_.getInstance_(appContext);
        context = appContext;
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
