/*
 * Provides one process-wide Room database for verses, built on first request from a prepackaged
 * verses.db asset and then reused by every later getInstance call.
 */
package app.brilevia.data.verse.local.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.brilevia.data.verse.local.VerseDao;

public abstract class VerseDatabase extends RoomDatabase {
    private static volatile VerseDatabase INSTANCE;

    public abstract VerseDao verseDao();

    public static VerseDatabase getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the re-check inside the lock stops two racing threads from each building a
        // database.
        if (INSTANCE == null) {
            synchronized (VerseDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), VerseDatabase.class, "verses.db")
                            .createFromAsset("verses.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
