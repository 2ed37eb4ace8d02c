package app.brilevia.verses;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.data.verse.Verse;

import java.util.List;

public interface VersesContract {

    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);

        /**
         * When generatedNew is true, the view jumps to the first verse instead of the saved
         * position.
         */
        void showVerses(List<Verse> verses, boolean generatedNew);
    }

    interface Presenter extends BasePresenter {
        void updateVerse(Verse verse);

        /**
         * Called after a details screen closes or a Bible download finishes.
         */
        void updateVersesIfNeeded();
    }
}
