package app.brilevia.verses.favorite;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.data.verse.Verse;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface FavoriteVersesContract {

    /**
     * The view renders the favorite list. The presenter loads that list and saves changes made to
     * a verse.
     */
    interface View extends BaseView<Presenter> {

        void showFavorites(List<Verse> verses);
    }

    interface Presenter extends BasePresenter {

        void loadFavorites();

        void updateVerse(Verse verse);
    }
}
