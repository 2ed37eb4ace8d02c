/*
 * Plays a list of radio streams as one looping ExoPlayer playlist in the background and reports
 * its state to the rest of the app over EventBus. Stations come from a RadioStationRefreshEvent,
 * or from a blocking repository load when a start command finds the list empty. Each changed list
 * rebuilds the player and carries over whether it was playing. Start-command actions drive the
 * player, and PLAYBACK_NOTIFICATION creates a media notification that puts the service in the
 * foreground. A player listener times each listening session and logs its length to Amplitude and
 * Facebook when the session ends or the user dismisses the notification.
 */
package app.brilevia.radio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.bible.MainActivity_;
import app.brilevia.data.radio.SettingsRepository;
import app.brilevia.data.radio.local.RadioStation;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.PlayerEvent;
import app.brilevia.event.PlayerStopEvent;
import app.brilevia.event.RadioStationRefreshEvent;
import app.brilevia.utils.LogUtils;

import com.amplitude.api.Amplitude;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioPlayerService extends Service {

    public static final String TAG = LogUtils.makeLogTag(RadioPlayerService.class);

    public static final String PLAYBACK_CHANNEL_ID = "playback_channel";
    /**
     * Base for generateRequestCode, which yields request codes from 1000 to 1099.
     */
    private static final int REQUEST_CODE = 1000;

    public static final String PLAYBACK_NOTIFICATION = "PLAYBACK_NOTIFICATION";
    public static final String PLAYBACK_PLAY = "PLAYBACK_PLAY";
    public static final String PLAYBACK_STOP = "PLAYBACK_STOP";
    public static final String PLAYBACK_STOP_PRO = "PLAYBACK_STOP_PRO";
    public static final String PLAYBACK_STOP_FREE_USER = "PLAYBACK_STOP_FREE_USER";
    public static final String PLAYBACK_NEXT = "PLAYBACK_NEXT";
    public static final String PLAYBACK_PREV = "PLAYBACK_PREVIOUS";
    public static final String PLAYBACK_UPDATE_POS = "PLAYBACK_UPDATE_POS";
    /**
     * The same id is passed to PlayerNotificationManager and, through onNotificationStarted, to
     * startForeground.
     */
    public static final int PLAYBACK_NOTIFICATION_ID = 1;

    // player state
    public static boolean isPlaying = false;

    /**
     * Index i of this list is window i of the player's concatenated source, so the notification
     * adapter and the name lookup index it with the player's window index.
     */
    private List<RadioStation> mRadioStations = new ArrayList<>();
    private SettingsFacade settingsFacade;

    private SimpleExoPlayer player;
    private PlayerNotificationManager playerNotificationManager;
    private SettingsRepository radioStationRepository;

    /**
     * Holds the play state from just before a refresh rebuilds the player. The next
     * onNotificationCancelled consumes it, so a cancellation caused by that rebuild clears the
     * flag instead of stopping the service.
     */
    private boolean wasPlaying = false;
    /**
     * Wall-clock milliseconds at which the current listening session began, or 0 when no session
     * is being timed.
     */
    private long startTime = 0L;

    private AppEventsLogger facebookLogger;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any stations exist so that refresh events can reach the service;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        settingsFacade = SettingsFacade_.getInstance_(getApplicationContext());
        facebookLogger = AppEventsLogger.newLogger(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadioStationRefreshEvent(RadioStationRefreshEvent radioStationRefreshEvent) {
        // Rebuilds only when the size or any element differs by equals, so an identical refresh
        // does not release the player and cut off playback.
        if (areStationsDifferent(radioStationRefreshEvent.getRadioStations())) {
            // Read before initPlayer releases the old player, so the new player resumes playing if
            // the old one was playing.
            wasPlaying = isPlaying();
            mRadioStations = radioStationRefreshEvent.getRadioStations();
            initPlayer(wasPlaying);
        }
    }

    private void initPlayer(boolean needAutoPlay) {
        // Releases any previous player and detaches the notification first, so repeated calls
        // leave at most one player alive.
        clearPlayer();

        // With no stations the player stays null, and onStartCommand then ignores every action
        // except PLAYBACK_STOP_PRO.
        if (mRadioStations == null || mRadioStations.isEmpty()) {
            return;
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        player.setAudioAttributes(audioAttributes, true); // managing audio focus mode

        // data source build
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        // Stations become windows in list order, which is what lets a station index and a window
        // index be used interchangeably.
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        for (RadioStation radioStation : mRadioStations) {
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(radioStation.getLink()));
            concatenatingMediaSource.addMediaSource(mediaSource);
        }
        player.prepare(concatenatingMediaSource);
        // to disable repeat use Player.REPEAT_MODE_OFF
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // A saved name that matches no station gives 0. For example, a saved name equal to the
        // third station's name makes the player seek to window 2.
        int pos = getPositionByRadioStationName(settingsFacade.getCurrentRadioStationName());
        if (player != null && pos != player.getCurrentWindowIndex()) {
            player.seekTo(pos, 0);
        }

        player.addListener(playerListener);
        // checkAndInitIfNeeded passes false, so the player is prepared but paused; a refresh
        // passes the previous play state.
        player.setPlayWhenReady(needAutoPlay);
    }

    /**
     * Creates at most one manager per player. clearPlayer nulls it, so the first
     * PLAYBACK_NOTIFICATION after a rebuild binds a new manager to the new player.
     */
    private void initPlayerNotificationManager() {
        if (playerNotificationManager != null) {
            return;
        }

        playerNotificationManager = PlayerNotificationManager
                .createWithNotificationChannel(
                        getApplicationContext(),
                        PLAYBACK_CHANNEL_ID,
                        R.string.playback_channel_name,
                        PLAYBACK_NOTIFICATION_ID,
                        new PlayerNotificationManager.MediaDescriptionAdapter() {
                            @Override
                            public String getCurrentContentTitle(Player player) {
                                // This works only because the list and the playlist share the same
                                // order.
                                return mRadioStations.get(player.getCurrentWindowIndex()).getName();
                            }

                            @Override
                            public PendingIntent createCurrentContentIntent(Player player) {
                                // Picks a request code between 1000 and 1099 for each new content
                                // intent.
                                int requestCode = generateRequestCode();
                                Intent notificationIntent = new Intent(getApplicationContext(), MainActivity_.class);
                                // Tapping the notification opens the main activity in a fresh task
                                // and clears any existing task.
                                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                return PendingIntent.getActivity(getApplicationContext(),
                                        requestCode,
                                        notificationIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            @Override
                            public String getCurrentContentText(Player player) {
                                return "";
                            }

                            @Override
                            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                                // The bitmap is returned directly from the station's image
                                // resource, so the asynchronous callback is never used.
                                return RadioStation.getBitmap(getApplicationContext(),
                                        mRadioStations.get(player.getCurrentWindowIndex()).getImageRes());
                            }

                        }
                );
        // onNotificationStarted puts the service in the foreground with the player's notification.
        playerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                // make service foreground
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                // A cancellation while wasPlaying is true comes from a rebuild detaching the
                // player, so only the flag is cleared. Otherwise the notification was dismissed,
                // so the service stops, the UI is told to reset, and the session is logged.
                if (!wasPlaying) {
                    stopSelf();
                    // send player stop event to clear player state
                    EventBus.getDefault().post(new PlayerStopEvent());
                    prepareSendEvent();

                } else {
                    wasPlaying = false;
                }
            }
        });

        playerNotificationManager.setPlayer(player);
        playerNotificationManager.setOngoing(false); // provides an ability to delete notification when user stop playing
        playerNotificationManager.setUseChronometer(false); // time in notification
        // Shows the previous and next buttons, which step through the station windows and wrap
        // around because repeat-all is set.
        playerNotificationManager.setUseNavigationActions(true);
        // Zero increments, here and on the next line, turn off the fast-forward and rewind
        // actions, which have no use on a live stream.
        playerNotificationManager.setFastForwardIncrementMs(0);
        playerNotificationManager.setRewindIncrementMs(0);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        clearPlayer();
        super.onDestroy();
    }

    private void clearPlayer() {
        if (playerNotificationManager != null) {
            // Detaching the player makes the manager cancel its notification, and
            // onNotificationCancelled then reads the wasPlaying value the caller set.
            playerNotificationManager.setPlayer(null);
            playerNotificationManager = null;
        } else {
            // No notification is cancelled, so no onNotificationCancelled consumes wasPlaying.
            wasPlaying = false;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the intent checks, so even a null or action-less start loads the stations
        // and prepares a paused player.
        checkAndInitIfNeeded();

        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            // START_NOT_STICKY is returned on every path, so the system does not recreate the
            // service after killing it.
            return Service.START_NOT_STICKY;
        }
        // With no stations there is no player: of the actions, only PLAYBACK_STOP_PRO applies.
        if (player == null && !PLAYBACK_STOP_PRO.equals(intent.getAction())) {
            return Service.START_NOT_STICKY;
        }
        switch (intent.getAction()) {
            // player control actions
            case PLAYBACK_PLAY:
                // Seeks to the saved station before playing because the UI may have chosen another
                // station while playback was stopped.
                if (!isPlaying()) {
                    int pos = getPositionByRadioStationName(settingsFacade.getCurrentRadioStationName());
                    player.seekTo(pos, 0); // for other radio station
                    player.setPlayWhenReady(true);
                }
                break;
            case PLAYBACK_STOP:
                // Only pauses, so the player stays prepared and PLAYBACK_PLAY can resume without a
                // rebuild.
                player.setPlayWhenReady(false);
                break;
            case PLAYBACK_STOP_PRO:
                // While audio is playing the service keeps running; it stops itself only when idle
                // or paused.
                if (!isPlaying()) {
                    stopSelf();
                }
                break;
            case PLAYBACK_NEXT:
                player.next();
                break;
            case PLAYBACK_PREV:
                player.previous();
                break;
            case PLAYBACK_UPDATE_POS:
                // Seeks only when the station changed, so sending the current station again does
                // not restart its stream.
                int pos = getPositionByRadioStationName(settingsFacade.getCurrentRadioStationName());
                if (pos != player.getCurrentWindowIndex()) {
                    player.seekTo(pos, 0);
                }
                break;
            case PLAYBACK_NOTIFICATION:
                // The notification is created only while audio is playing.
                if (isPlaying()) {
                    initPlayerNotificationManager();
                }
                break;
            default:
                break;
        }

        return Service.START_NOT_STICKY;
    }

    private void checkAndInitIfNeeded() {
        // blockingFirst holds onStartCommand until the repository emits its first list.
        if (mRadioStations == null || mRadioStations.isEmpty()) {
            radioStationRepository = Injection.provideRadioRepository(getApplicationContext());
            mRadioStations = radioStationRepository.loadRadioStations().blockingFirst();
        }

        // Also covers a player left null by an earlier refresh that brought an empty list.
        if (player == null) {
            initPlayer(false);
        }
    }

    private int generateRequestCode() {
        Random random = new Random();
        return REQUEST_CODE + random.nextInt(100);
    }

    public boolean isPlaying() {
        // Buffering or paused both count as not playing. The static field is updated as well, so
        // other code can read the last computed state.
        isPlaying = player != null
                && player.getPlaybackState() == Player.STATE_READY
                && player.getPlayWhenReady();
        return isPlaying;
    }

    private int getPositionByRadioStationName(String radioStationName) {
        // Case-insensitive, and the first match wins; a name that matches no station gives 0.
        for (int i = 0; i < mRadioStations.size(); i++) {
            if (radioStationName.equalsIgnoreCase(mRadioStations.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    private boolean areStationsDifferent(List<RadioStation> stations) {
        // Comparing sizes first keeps the loop below in bounds for both lists.
        if (stations.size() != mRadioStations.size()) {
            return true;
        }
        for (int i = 0; i < stations.size(); i++) {
            if (!stations.get(i).equals(mRadioStations.get(i))) {
                return true;
            }
        }
        return false;
    }

    private Player.EventListener playerListener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Refreshes the static flag before the session logic reads it.
            isPlaying = isPlaying();

            // A session starts on the first callback that finds the player playing while no
            // session is being timed.
            if (isPlaying && startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                // Any other callback ends the session if the player is still on the station that
                // last reached READY: the duration is logged and the timer is cleared. After a
                // switch to another station this check fails until that station becomes READY.
                if (player.getCurrentWindowIndex() == lastPlayingStationPosition) {
                    prepareSendEvent();
                    startTime = 0;
                }
            }

            // IDLE states are not forwarded to the UI.
            if (playbackState == Player.STATE_IDLE) {
                return;
            }

            // send player state for update an interface state
            EventBus.getDefault().post(
                    new PlayerEvent(playWhenReady, playbackState, player.getCurrentWindowIndex()));

            // Records the station for the session check on later callbacks.
            if (playbackState == Player.STATE_READY) {
                lastPlayingStationPosition = player.getCurrentWindowIndex();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Prepares the same source again after any playback error, so a dropped stream
            // reconnects on the current window.
            player.retry();
        }

    };

    /**
     * Window index of the station that most recently reached READY; it starts at 0.
     */
    private int lastPlayingStationPosition;

    private void prepareSendEvent() {
        long endTime = System.currentTimeMillis();
        // Truncated to whole seconds; for example, 150,900 ms gives 150.
        int seconds = (int) (endTime - startTime) / 1000;
        // A start time of 0 means no session is being timed.
        if (startTime != 0 && seconds != 0) {
            // Sessions shorter than one second are not logged, and this call always reports the
            // stop button as the source.
            sendEvent(EVENTS.RADIO_STOP, PROPERTY.STATION, settingsFacade.getCurrentRadioStationName(),
                    PROPERTY.SOURCE, SOURCE.STOP_BUTTON,
                    PROPERTY.DURATION, String.valueOf(seconds));
        }
    }

    /**
     * Sends the same three name/value pairs to Amplitude as JSON and to Facebook as a Bundle. If
     * building the JSON fails, the error is logged and the event is still sent with the properties
     * already added.
     */
    public void sendEvent(String event, String paramName1, String paramValue1, String paramName2,
                          String paramValue2, String paramName3, String paramValue3){
        JSONObject amplitudeProps = new JSONObject();
        try {
            amplitudeProps.put(paramName1, paramValue1);
            amplitudeProps.put(paramName2, paramValue2);
            amplitudeProps.put(paramName3, paramValue3);
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        Amplitude.getInstance().logEvent(event, amplitudeProps);

        Bundle params = new Bundle();
        params.putString(paramName1, paramValue1);
        params.putString(paramName2, paramValue2);
        params.putString(paramName3, paramValue3);
        facebookLogger.logEvent(event, params);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents and EventBus.
        return null;
    }
}
