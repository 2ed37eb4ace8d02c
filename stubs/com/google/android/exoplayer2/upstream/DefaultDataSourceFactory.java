/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory (ExoPlayer is not in the build). The stand-in
 * player opens no stream, so nothing is read through it.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
