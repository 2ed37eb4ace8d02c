/*
 * Stand-in for Play Core's SplitCompat (Play Core is not in the build). The modules' contents ship
 * in the app's assets, so there is nothing to add to a context.
 */
package com.google.android.play.core.splitcompat;

import android.content.Context;

public final class SplitCompat {

    private SplitCompat() {
    }

    public static void install(Context context) {
    }
}
