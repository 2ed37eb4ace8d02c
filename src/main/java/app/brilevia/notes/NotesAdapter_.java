/*
 * Creates NotesAdapter instances with their Context, font-size array from resources and settings
 * facade filled in; each getInstance_ call builds a new adapter.
 */
package app.brilevia.notes;

import android.content.Context;
import android.content.res.Resources;

import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade_;

public final class NotesAdapter_
    extends NotesAdapter
{

    private Context context_;

    private NotesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NotesAdapter_ getInstance_(Context context) {
        return new NotesAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        fontSizes = resources_.getIntArray(R.array.fontSizes);
        settingsFacade = SettingsFacade_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and reloads the font sizes and settings facade from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
