/*
 * Stand-in for Play Core's SplitInstallManager (Play Core is not in the build): the app store's
 * module delivery. The modules' contents ship in the app's assets, so an install only records the
 * module as installed on this device (kept across runs in the preferences file
 * "split_install_modules"), after reporting DOWNLOADING, INSTALLING and INSTALLED, one step per
 * message on the main thread, to the registered listeners.
 */
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplitInstallManager {

    private static final String PREFS_NAME = "split_install_modules";
    private static final String KEY_INSTALLED = "installed";

    private static int lastSessionId;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();
    private final Set<Integer> activeSessions = new HashSet<>();

    SplitInstallManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Set<String> getInstalledModules() {
        return new HashSet<>(prefs.getStringSet(KEY_INSTALLED, Collections.<String>emptySet()));
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts a session with a new id, which each reported state carries.
     */
    public Task<Integer> startInstall(SplitInstallRequest request) {
        int sessionId = ++lastSessionId;
        activeSessions.add(sessionId);
        report(sessionId, request.getModuleNames(), SplitInstallSessionStatus.DOWNLOADING);
        return new Task<>();
    }

    /**
     * A session that has not reached INSTALLED stops where it is and installs nothing.
     */
    public void cancelInstall(int sessionId) {
        activeSessions.remove(sessionId);
    }

    /**
     * The stand-in never asks for confirmation, so no state holds a dialog to start.
     */
    public void startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity,
                                                 int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No confirmation is pending for session " + state.sessionId());
    }

    private void report(final int sessionId, final List<String> moduleNames, final int status) {
        mainHandler.post(() -> {
            if (!activeSessions.contains(sessionId)) {
                return;
            }
            if (status == SplitInstallSessionStatus.INSTALLED) {
                activeSessions.remove(sessionId);
                Set<String> installed = getInstalledModules();
                installed.addAll(moduleNames);
                prefs.edit().putStringSet(KEY_INSTALLED, installed).apply();
            }
            SplitInstallSessionState state = new SplitInstallSessionState(sessionId, moduleNames, status);
            for (SplitInstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
                listener.onStateUpdate(state);
            }
            if (status == SplitInstallSessionStatus.DOWNLOADING) {
                report(sessionId, moduleNames, SplitInstallSessionStatus.INSTALLING);
            } else if (status == SplitInstallSessionStatus.INSTALLING) {
                report(sessionId, moduleNames, SplitInstallSessionStatus.INSTALLED);
            }
        });
    }
}
