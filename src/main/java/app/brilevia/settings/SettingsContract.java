/*
 * Pairs a settings view, which reports connectivity and shows string-resource messages, with a
 * presenter that has only the base lifecycle.
 */
package app.brilevia.settings;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;

public interface SettingsContract {

    interface View extends BaseView<Presenter> {

        boolean isNetworkConnected();

        void showMessage(int resId);

    }

    interface Presenter extends BasePresenter {

    }
}
