/*
 * Stand-in for Amplitude's Identify (the Amplitude SDK is not in the build): the user properties to
 * set, collected for the stand-in Amplitude.
 */
package com.amplitude.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Identify {

    final JSONObject userProperties = new JSONObject();

    public Identify set(String property, String value) {
        return put(property, value);
    }

    public Identify set(String property, JSONObject value) {
        return put(property, value);
    }

    private Identify put(String property, Object value) {
        try {
            userProperties.put(property, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
