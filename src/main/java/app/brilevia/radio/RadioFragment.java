/*
 * Radio screen that lists stations, shows a player bar for the current one, and drives playback by
 * sending action intents to RadioPlayerService. onCreate starts the service and builds the
 * presenter. init runs once the views are bound: it sets up the list and the banner, then
 * registers with EventBus and subscribes the presenter, and onDestroyView undoes both. Playing
 * state lives in the static RadioPlayerService.isPlaying, which this fragment both reads and
 * writes. Row and button taps go through the presenter and are logged as analytics events with the
 * current station's name.
 */
package app.brilevia.radio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.base.BaseGetProFragment;
import app.brilevia.bible.MainActivity;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.radio.local.RadioStation;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.AdViewVisibilityEvent;
import app.brilevia.event.PlayerEvent;
import app.brilevia.event.PlayerStopEvent;
import app.brilevia.utils.NetworkUtil;

import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioFragment extends BaseGetProFragment implements RadioContract.View {

    public static final String TAG = RadioFragment.class.getSimpleName();

    /**
     * Set by the subclass before super.onCreate; used by onStop and by the banner and dialog
     * handlers.
     */
    protected SettingsFacade settingsFacade;

    /**
     * Also set by the subclass before onCreate; initRecyclerView empties its list each time a view
     * is built.
     */
    RadioAdapter adapter;

    /**
     * These view fields are bound after onViewCreated and cleared in the subclass's onDestroyView,
     * so they are null outside that span.
     */
    protected Toolbar toolbar;

    protected ProgressBar progressBar;

    protected RecyclerView recyclerView;

    protected ImageView playPauseView, playerImage;

    protected TextView playerName;

    protected ViewGroup proBanner;

    protected RelativeLayout playerLayout;

    /**
     * Assigned only through setPresenter; init and every click handler rely on it being set.
     */
    private RadioContract.Presenter mPresenter;

    /**
     * Returns the subclass, because only it binds the views and calls init.
     */
    public static RadioFragment newInstance() {
        return new RadioFragment_();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updatePlayerAction(""); // start service

        // the presenter registers itself with this view via setPresenter
        new RadioPresenter(Injection.provideRadioRepository(getContext()), this,
                Injection.provideSchedulerProvider(), SettingsFacade_.getInstance_(getContext()));
    }

    /**
     * Runs only after the views are bound, for each new view. toolbar, proBanner and recyclerView
     * must be non-null.
     */
    void init() {
        toolbar.setTitle(R.string.title_audio);

        initRecyclerView();

        updateProBannerVisibility(proBanner);
        proBanner.setOnClickListener(v -> {
            // Under ShowBannerAB.NONE a banner tap does nothing: it neither opens the pro screen
            // nor logs an event.
            if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) return;
            showProScreen(SOURCE.BANNER_AUDIO);
            ((BaseActivity) getActivity())
                    .sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.BANNER_AUDIO, PROPERTY.BANNER_ID, getBannerAnalyticsId());
        });

        // Until onDestroyView this view gets the player events and the stations, which the
        // presenter delivers after initRecyclerView has emptied the list.
        EventBus.getDefault().register(this);
        mPresenter.subscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in init, so the next view built can
        // register again.
        EventBus.getDefault().unregister(this);
        mPresenter.unsubscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saves whether audio was playing when the screen stopped; if it was not, the service is
        // sent the stop action.
        settingsFacade.setStoppedWhenPlaying(RadioPlayerService.isPlaying);

        if (!RadioPlayerService.isPlaying)
            updatePlayerAction(RadioPlayerService.PLAYBACK_STOP_PRO); // stop player
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerUpdate(final PlayerEvent event) {
        // update buttons and audio player for fragment when user receive event
        // like press player on notification panel
        updatePlayPauseIcon(RadioPlayerService.isPlaying);
        updatePlayerAction(RadioPlayerService.PLAYBACK_NOTIFICATION); // update notification
        // The event's playback position reselects that station in the presenter, so the list and
        // player bar follow changes made outside this screen.
        mPresenter.onStationClicked(event.getPlaybackPosition(), false); // update fragment ui

        // show loading icon while buffering
        progressBar.setVisibility(event.getPlaybackState() == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStopEvent(final PlayerStopEvent event) {
        // update play pause button
        playPauseView.setImageResource(R.drawable.ic_play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdViewVisibilityEvent(final AdViewVisibilityEvent event) {

        // While the ad is visible, the player bar gets a bottom margin of the ad's height so it
        // sits above the ad; when the ad is hidden the margin returns to 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        final int adViewHeight = (int) getResources().getDimension(R.dimen.height_adview);
        params.setMargins(0, 0, 0, event.isVisible() ? adViewHeight : 0);
        playerLayout.setLayoutParams(params);
    }

    private void initRecyclerView() {
        // Each new view starts with an empty list; the stations arrive later through
        // showRadioStations.
        adapter.setRadioStations(new ArrayList<>());
        adapter.setClickListener((position, radioStation) -> {
            // The station is selected before playback starts and before its name is read for the
            // analytics event.
            mPresenter.onStationClicked(position, false);

            // A row tap starts playback when stopped but never pauses it. Passing false stops
            // handlePlayPauseClick from logging a play-button event, because this tap is logged
            // below with its own source.
            if(!RadioPlayerService.isPlaying) {
                handlePlayPauseClick(false);
            }

            String stationName = mPresenter.getCurrentStationName();
            ((BaseActivity) getActivity())
                    .sendEvent(EVENTS.RADIO_LISTEN, PROPERTY.STATION, stationName, PROPERTY.SOURCE, SOURCE.TAP_ITEM_IN_LIST);
        });

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Declares that changes to the items do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showRadioStations(List<RadioStation> radioStations) {
        adapter.setRadioStations(radioStations);
        // Redraws every row, since the whole list has been replaced.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updatePlayer(final RadioStation station, boolean resetControls) {
        playerName.setText(station.getName());
        playerImage.setImageResource(station.getImageRes());
        updatePlayerAction(RadioPlayerService.PLAYBACK_UPDATE_POS); // update position of current station to audio player

        // Only the reselection after loading resets the icon and hides the progress bar. Taps and
        // player events leave both to their own handlers.
        if (resetControls) {
            updatePlayPauseIcon(RadioPlayerService.isPlaying);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePlayPauseIcon(boolean isPlaying) {
        // Shows the pause icon while playing and the play icon while stopped.
        playPauseView.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    public void setPresenter(RadioContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(getContext());
    }

    @Override
    public void showMessage(int stringResId) {
        Toast.makeText(getContext(), stringResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Resumes the ad whenever the fragment becomes visible again; the host activity must be a
        // MainActivity.
        if (!hidden) {
            ((MainActivity) getActivity()).resumeAd();
        }
    }

    /**
     * Steps back through the presenter first, so the event logs the station that is now current.
     */
    protected void onPreviousBtnClicked() {
        mPresenter.onPreviousClicked();

        String stationName = mPresenter.getCurrentStationName();
        ((BaseActivity) getActivity())
                .sendEvent(EVENTS.RADIO_LISTEN, PROPERTY.STATION, stationName, PROPERTY.SOURCE, SOURCE.TAP_PREVIOUS);
    }

    protected void onPlayPauseBtnClicked() {
        handlePlayPauseClick(true);
    }

    /**
     * Flips the shared playing flag, updates the icon, then sends PLAYBACK_PLAY or PLAYBACK_STOP
     * followed by a notification update. For example, when stopped with sendEvent true: logs a
     * play-button event, isPlaying becomes true, the pause icon shows, PLAYBACK_PLAY is sent, then
     * PLAYBACK_NOTIFICATION. The pause path never logs.
     */
    private void handlePlayPauseClick(boolean sendEvent) {
        final String stationName = mPresenter.getCurrentStationName();
        if (!RadioPlayerService.isPlaying) {
            if (sendEvent) {
                ((BaseActivity) getActivity())
                        .sendEvent(EVENTS.RADIO_LISTEN, PROPERTY.STATION, stationName, PROPERTY.SOURCE, SOURCE.TAP_PLAY_BUTTON);
            }
            // The flag is set before the service receives the intent, so later reads in this
            // fragment already see the new state.
            RadioPlayerService.isPlaying = true;
        } else {
            RadioPlayerService.isPlaying = false;
        }

        updatePlayPauseIcon(RadioPlayerService.isPlaying);
        updatePlayerAction(RadioPlayerService.isPlaying ? RadioPlayerService.PLAYBACK_PLAY : RadioPlayerService.PLAYBACK_STOP);
        updatePlayerAction(RadioPlayerService.PLAYBACK_NOTIFICATION); // update notification
    }

    /**
     * Steps forward through the presenter first, so the event logs the new current station.
     */
    protected void onNextBtnClicked() {
        mPresenter.onNextClicked();

        String stationName = mPresenter.getCurrentStationName();
        ((BaseActivity) getActivity())
                .sendEvent(EVENTS.RADIO_LISTEN, PROPERTY.STATION, stationName, PROPERTY.SOURCE, SOURCE.TAP_NEXT);
    }

    /**
     * Each action is one startService call carrying the action string; getActivity must be
     * non-null, so this only works while the fragment is attached.
     */
    private void updatePlayerAction(String action) {
        final Intent intent = new Intent(getActivity(), RadioPlayerService.class);
        intent.setAction(action);
        getActivity().startService(intent);
    }

    /**
     * The positive button opens the pro screen and logs the event unless the banner mode is NONE;
     * the negative button only dismisses the dialog.
     */
    protected void showProAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.message_pro_radio_dialog)
                .setCancelable(true)
                .setPositiveButton(R.string.btn_positive_alert, (dialog, id) -> {
                    if (settingsFacade.getShowBannerAB() == ShowBannerAB.NONE) return;
                    showProScreen(SOURCE.ALERT_AUDIO);
                    ((BaseActivity) getActivity())
                            .sendEvent(EVENTS.GET_PRO_OPEN, PROPERTY.SOURCE, SOURCE.ALERT_AUDIO, PROPERTY.BANNER_ID, getBannerAnalyticsId());
                })
                .setNegativeButton(R.string.btn_negative_alert, (dialog, id) -> {
                });
        AlertDialog alert = builder.create();
        // The dialog's buttons exist only once it is shown, so the bold style is applied in the
        // show listener.
        alert.setOnShowListener(dialog -> {
            Button btnPositive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        });
        alert.show();
    }

    /**
     * Refreshes the notification only while playing, but always refreshes the banner's visibility.
     */
    public void updateViewBySubscriptionState() {
        if (RadioPlayerService.isPlaying) {
            updatePlayerAction(RadioPlayerService.PLAYBACK_NOTIFICATION); // update notification
        }
        updateProBannerVisibility(proBanner); // update pro banner visibility
    }
}
