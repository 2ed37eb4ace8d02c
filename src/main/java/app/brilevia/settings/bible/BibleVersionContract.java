/*
 * Pairs the view and presenter types of the bible version screen; neither adds methods beyond its
 * base interface.
 */
package app.brilevia.settings.bible;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;

public interface BibleVersionContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {
        
    }
}
