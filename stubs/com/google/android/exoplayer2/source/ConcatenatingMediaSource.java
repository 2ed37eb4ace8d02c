/*
 * Stand-in for ExoPlayer 2's ConcatenatingMediaSource (ExoPlayer is not in the build): the playlist,
 * one window per added source, in the order they were added.
 */
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource {

    private final List<ExtractorMediaSource> sources = new ArrayList<>();

    public void addMediaSource(ExtractorMediaSource mediaSource) {
        sources.add(mediaSource);
    }

    public int getSize() {
        return sources.size();
    }
}
