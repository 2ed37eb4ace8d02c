/*
 * Pairs a font-size preview view, which shows verse strings, with a presenter that loads verses by
 * book and chapter position.
 */
package app.brilevia.settings;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;

import java.util.List;

public interface FontSizeContract {

    interface View extends BaseView<Presenter> {

        void showVerses(List<String> verses);
    }

    interface Presenter extends BasePresenter {

        void loadVerses(int bookPos, int chapterPos);
    }
}
