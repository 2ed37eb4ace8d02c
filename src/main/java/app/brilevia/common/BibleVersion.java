/*
 * Enumerates Bible versions, each tied to a string-array resource and a position in it. The
 * english and spain arrays each start with a GROUP_ entry at position 0, ahead of the versions.
 * Two lookups turn a resource and position pair, or a case-insensitive constant name, back into a
 * constant, and both fall back to KJV when nothing matches.
 */
package app.brilevia.common;

import app.brilevia.R;

public enum BibleVersion {
    //english bibles
    GROUP_ENGLISH(R.array.english_bibles, 0),
    ASV(R.array.english_bibles,1),
    BBE(R.array.english_bibles, 2),
    DARBY(R.array.english_bibles, 3),
    KJV(R.array.english_bibles, 4),
    WEB(R.array.english_bibles, 5),
    YLT(R.array.english_bibles, 6),
    WEBC(R.array.english_bibles, 7),
    //spain bibles
    GROUP_SPAIN(R.array.spain_bibles, 0),
    RVA(R.array.spain_bibles, 1),
    RVR60(R.array.spain_bibles, 2),
    RVR09(R.array.spain_bibles, 3);

    private int resArray;
    private int position;

    BibleVersion(int resArray, int position) {
        this.resArray = resArray;
        this.position = position;
    }
    public int getResArray() {
        return resArray;
    }
    public int getPosition() {
        return position;
    }

    public static BibleVersion getVersion(int resArray, int position) {
        for (BibleVersion version : BibleVersion.values()) {
            if (version.position == position && version.resArray == resArray) {
               return version;
            }
        }
        // Reached by any unmatched pair, e.g. spain_bibles at position 4, since the spain entries
        // stop at position 3.
        return BibleVersion.KJV;
    }

    public static BibleVersion getVersion(String name) {
        for (BibleVersion version : BibleVersion.values()) {
            // "kjv" and "Kjv" both match KJV; a null name matches nothing here and so also ends at
            // KJV.
            if (version.name().equalsIgnoreCase(name)) {
                return version;
            }
        }
        return BibleVersion.KJV;
    }
}
