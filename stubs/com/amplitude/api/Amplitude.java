/*
 * Stand-in for Amplitude's Android SDK (com.amplitude.api.Amplitude; the SDK is not in the build):
 * the analytics service. It sends nothing; at log level DEBUG or below it writes each event and
 * identify to the log.
 */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Amplitude {

    private static final String TAG = "Amplitude";
    private static final Amplitude INSTANCE = new Amplitude();

    private int logLevel = Log.INFO;

    private Amplitude() {
    }

    public static Amplitude getInstance() {
        return INSTANCE;
    }

    public Amplitude initialize(Context context, String apiKey) {
        return this;
    }

    public Amplitude enableForegroundTracking(Application application) {
        return this;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void logEvent(String eventType) {
        log("event " + eventType);
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        log("event " + eventType + " " + eventProperties);
    }

    public void identify(Identify identify) {
        log("identify " + identify.userProperties);
    }

    private void log(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }
}
