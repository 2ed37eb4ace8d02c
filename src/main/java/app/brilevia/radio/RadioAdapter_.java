/*
 * Fills the base adapter's context and settingsFacade from a given Context, both when it is
 * constructed and again through rebind.
 */
package app.brilevia.radio;

import android.content.Context;

import app.brilevia.data.settings.SettingsFacade_;

public final class RadioAdapter_ extends RadioAdapter {

    private Context context_;

    private RadioAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RadioAdapter_ getInstance_(Context context) {
        return new RadioAdapter_(context);
    }

    /**
     * Sets both base fields from context_, so rows are inflated with the most recent context.
     */
    private void init_() {
        settingsFacade = SettingsFacade_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
