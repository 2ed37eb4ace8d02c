/*
 * Links a view that shows the background choices for one verse and can close itself with a
 * presenter that loads those choices and saves the chosen background id.
 */
package app.brilevia.verses.background;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.data.verse.Verse;

public interface BackgroundVersesContract {

    interface View extends BaseView<Presenter> {

        void showBackgroundsForVerse(int[] backgrounds, Verse verse);

        void finish();
    }

    interface Presenter extends BasePresenter {

        void loadBackgrounds();

        void updateVerseWithBgId(int bgId);
    }
}
