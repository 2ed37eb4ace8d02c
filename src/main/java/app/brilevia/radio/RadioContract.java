/*
 * Pairs the radio screen's view and presenter interfaces. The presenter handles station selection,
 * loading and previous/next steps, and the view shows the list, the player bar, loading state and
 * messages.
 */
package app.brilevia.radio;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.data.radio.local.RadioStation;

import java.util.List;

public interface RadioContract {

    interface View extends BaseView<Presenter> {

        void updatePlayPauseIcon(boolean isPlaying);

        void setLoadingIndicator(boolean active);

        void showRadioStations(List<RadioStation> radioStations);

        /**
         * resetControls true also makes the view reset the play/pause icon and hide the progress
         * bar.
         */
        void updatePlayer(RadioStation station, boolean resetControls);

        boolean isNetworkConnected();

        /**
         * Takes a string resource id, not the text itself.
         */
        void showMessage(int stringResId);
    }

    interface Presenter extends BasePresenter {

        void onPreviousClicked();

        void onNextClicked();

        void loadRadios();

        void onStationClicked(int position, boolean resetControls);

        String getCurrentStationName();
    }

}
