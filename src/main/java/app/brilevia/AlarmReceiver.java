/*
 * Reacts to broadcasts for the daily verse notification. A boot broadcast sets the reminder again
 * from the stored time, and the cancel action clears notifications. Every other intent, including
 * one with no action, loads verses and shows the first one. getVerseIds either draws a fresh set
 * of verse ids or reuses the stored set, and records which in generatedNew; loadVerses reads that
 * flag to choose the query and to decide whether to assign backgrounds. The load runs on the io
 * scheduler and notifies on the ui scheduler while goAsync holds the broadcast open.
 * notificationHelper and settingsFacade must be set before onReceive, which AlarmReceiver_ does.
 */
package app.brilevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;
import app.brilevia.data.verse.VerseRepository;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static app.brilevia.AppConstants.ALL_BACKGROUNDS;
import static app.brilevia.AppConstants.ALL_VERSES;
import static app.brilevia.AppConstants.COUNT_VERSES;
import static app.brilevia.AppConstants.EMPTY_STRING;
import static app.brilevia.utils.LogUtils.LOGD;
import static app.brilevia.utils.LogUtils.LOGE;
import static app.brilevia.utils.VerseUtil.generateIds;
import static app.brilevia.utils.VerseUtil.shouldGenerateVerseIds;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String TAG = "AlarmReceiver";
    /**
     * Both fields stay null in a plain AlarmReceiver, and every path of onReceive uses at least
     * one of them, so a subclass must fill them first.
     */
    protected NotificationHelper notificationHelper;
    protected SettingsFacade settingsFacade;
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Set by getVerseIds and read later inside the map step on the io thread, so it must be
     * assigned before loadVerses subscribes; both terminal callbacks put it back to false.
     */
    private boolean generatedNew = false;

    /**
     * Boot and cancel return early; any other action, or no action at all, falls through to the
     * verse load.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction can be null, and a switch on a null String throws NullPointerException, hence
        // the guard.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case Intent.ACTION_BOOT_COMPLETED:
                    // After a reboot the reminder is set again from the stored notification time.
                    notificationHelper.setReminder(settingsFacade.getTimeNotification());
                    return;
                case AppConstants.ACTION_NOTIFICATION_CANCEL:
                    notificationHelper.clearAllNotifications();
                    return;
            }
        }

        updateVersesIfNeeded(context);
    }

    private void updateVersesIfNeeded(Context context) {
        // getVerseIds must run first because it sets generatedNew, which loadVerses reads.
        int[] generatedVerseIds = getVerseIds();
        loadVerses(context, generatedVerseIds);
    }

    private void loadVerses(Context context, int[] generatedVerseIds) {
        VerseRepository verseRepository = Injection.provideVerseRepository(context);
        BaseSchedulerProvider schedulerProvider = Injection.provideSchedulerProvider();
        // Drops any earlier load still held by this instance before the new one is added.
        mDisposable.clear();
        // Keeps the broadcast, and with it the process, alive until the load has ended.
        final PendingResult pendingResult = goAsync();
        // Fresh ids are queried without a Bible name and filtered to the current version in map
        // below; stored ids are queried for the current Bible name directly, so map passes them
        // through unchanged.
        mDisposable.add((generatedNew ? verseRepository.getVerses(generatedVerseIds) : verseRepository.getVerses(generatedVerseIds, settingsFacade.getActualBibleNameForVerse()))
                .map(verses -> {
                    if (generatedNew) {
                        // assign freshly generated backgrounds to the new verses
                        int[] newBackgroundIds = generateIds(COUNT_VERSES, ALL_BACKGROUNDS);
                        List<Verse> versesForCurrVersion = new ArrayList<>();
                        // Every verse row with a generated id gets its background saved, whatever
                        // its Bible version; only rows of the current version are kept, in the
                        // order of generatedVerseIds rather than the repository's order.
                        for (int i = 0; i < generatedVerseIds.length; i++) {
                            for (int j = 0; j < verses.size(); j++) {
                                Verse verse = verses.get(j);
                                if (verse.id == generatedVerseIds[i]) {
                                    verse.bgId = newBackgroundIds[i];
                                    verseRepository.updateVerse(verse);
                                    if (verse.bibleVersion.equalsIgnoreCase(settingsFacade.getActualBibleNameForVerse())) {
                                        versesForCurrVersion.add(verse);
                                    }
                                }
                            }
                        }
                        verses = versesForCurrVersion;
                    }
                    return verses;
                })
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(verses -> {
                            // An empty list shows no notification; otherwise only the first verse
                            // is shown.
                            if (verses.size() > 0) {
                                Verse verse = verses.get(0);
                                List<String> imageAssets;
                                try {
                                    // Lists the asset root. If listing fails, the list stays empty
                                    // and isImageExists becomes false.
                                    imageAssets = Arrays.asList(context.getAssets().list(EMPTY_STRING));
                                } catch (IOException e) {
                                    imageAssets = new ArrayList<>();
                                }

                                // Asset name built from the background id, for example bgId 14
                                // gives bg_14.webp.
                                String background = "bg_" + verse.bgId + ".webp";

                                // The flag tells showNotification whether that asset is present in
                                // the asset root.
                                boolean isImageExists = imageAssets.contains(background);
                                notificationHelper.showNotification(verse.title, verse.text, background, isImageExists);
                            }
                        },
                        throwable -> {
                            LOGE(TAG, throwable.getMessage());
                            // Both terminal paths clear the subscription, reset generatedNew and
                            // end the broadcast.
                            mDisposable.clear();
                            generatedNew = false;
                            pendingResult.finish();
                        },
                        () -> {
                            LOGD(TAG, "onComplete load verses");
                            mDisposable.clear();
                            generatedNew = false;
                            pendingResult.finish();
                        }
                ));
    }

    private int[] getVerseIds() {
        int[] generatedVerseIds;
        // The stored time is passed to shouldGenerateVerseIds; when it returns true, the current
        // time and a new set of COUNT_VERSES ids are saved before any load starts.
        if (shouldGenerateVerseIds(settingsFacade.getDateTimeGeneratedVerseIds())) {
            settingsFacade.setDateTimeGeneratedVerseIds(System.currentTimeMillis());
            generatedVerseIds = generateIds(COUNT_VERSES, ALL_VERSES);
            settingsFacade.setGeneratedVerseIds(generatedVerseIds);
            generatedNew = true;
        } else {
            // Reuses the saved ids; with generatedNew false, loadVerses queries by Bible name and
            // keeps the stored backgrounds.
            generatedVerseIds = settingsFacade.getGeneratedVerseIds();
            generatedNew = false;
        }
        return generatedVerseIds;
    }
}
