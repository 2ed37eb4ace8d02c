/*
 * Stand-in for ExoPlayer 2's PlayerNotificationManager (ExoPlayer is not in the build). It posts a
 * real notification through NotificationManager while its player is prepared, with the title, text,
 * large icon and content intent from the app's MediaDescriptionAdapter, posts it again when the
 * player changes, and calls the NotificationListener when it is first posted and when it is
 * cancelled (setPlayer(null), or the player goes idle). The notification has no action buttons.
 */
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;

public class PlayerNotificationManager {

    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    /**
     * Lets an adapter hand over a large icon that was not ready when asked for.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter adapter;
    private final NotificationManager notificationManager;
    private NotificationListener notificationListener;
    private Player player;
    private boolean ongoing = true;
    private boolean useChronometer = true;
    private boolean posted;

    /**
     * Only state changes and position discontinuities refresh the notification in this stub, while
     * ExoPlayer's manager also refreshes on other player changes, such as a timeline change.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            update();
        }

        @Override
        public void onPositionDiscontinuity() {
            update();
        }
    };

    private PlayerNotificationManager(Context context, String channelId, int notificationId,
                                      MediaDescriptionAdapter adapter) {
        this.context = context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.adapter = adapter;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PlayerNotificationManager createWithNotificationChannel(
            Context context, String channelId, int channelName, int notificationId,
            MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(
                    channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        update();
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        update();
    }

    public void setUseChronometer(boolean useChronometer) {
        this.useChronometer = useChronometer;
        update();
    }

    /**
     * The stand-in's notification has no action buttons, so these settings have nothing to change.
     */
    public void setUseNavigationActions(boolean useNavigationActions) {
    }

    public void setFastForwardIncrementMs(long fastForwardMs) {
    }

    public void setRewindIncrementMs(long rewindMs) {
    }

    private void update() {
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
            if (posted) {
                posted = false;
                notificationManager.cancel(notificationId);
                if (notificationListener != null) {
                    notificationListener.onNotificationCancelled(notificationId);
                }
            }
            return;
        }
        final Player shown = player;
        // In this stub onBitmap posts at once on the caller's thread, and only while the same
        // player is shown and the notification is up, while ExoPlayer first hands the bitmap to
        // its main-thread handler.
        Bitmap largeIcon = adapter.getCurrentLargeIcon(player, bitmap -> {
            if (player == shown && posted) {
                post(bitmap);
            }
        });
        post(largeIcon);
    }

    private void post(Bitmap largeIcon) {
        // The chronometer counts from when this notification is built, not from the playback
        // position as in ExoPlayer. The small icon follows playWhenReady, where ExoPlayer uses one
        // icon set through setSmallIcon.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(player.getPlayWhenReady()
                        ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(adapter.getCurrentContentTitle(player))
                .setContentText(adapter.getCurrentContentText(player))
                .setContentIntent(adapter.createCurrentContentIntent(player))
                .setLargeIcon(largeIcon)
                .setOngoing(ongoing)
                .setUsesChronometer(useChronometer)
                .build();
        notificationManager.notify(notificationId, notification);
        if (!posted) {
            posted = true;
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }
}
