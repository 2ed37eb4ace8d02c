/*
 * Carries the BibleVersion given to its constructor; the reference is stored as passed and never
 * changed.
 */
package app.brilevia.event;

import app.brilevia.common.BibleVersion;

public class BibleDownloadEvent {

    private BibleVersion bibleVersion;

    public BibleDownloadEvent(BibleVersion bibleVersion) {
        this.bibleVersion = bibleVersion;
    }

    public BibleVersion getBibleVersion() {
        return bibleVersion;
    }
}
