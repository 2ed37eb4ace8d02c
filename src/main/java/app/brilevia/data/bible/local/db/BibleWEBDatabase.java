/*
 * Holds one Room database per process, stored in the file bible_web.db, which Room copies from the
 * app asset of the same name when the file is missing. Callers obtain it through getInstance and
 * then read through its two DAO getters.
 */
package app.brilevia.data.bible.local.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.brilevia.data.bible.local.BibleArticleDao;
import app.brilevia.data.bible.local.BibleBookDao;

public abstract class BibleWEBDatabase extends RoomDatabase {

    private static volatile BibleWEBDatabase INSTANCE;

    public abstract BibleBookDao bibleNameDao();

    public abstract BibleArticleDao bibleArticleDao();

    public static BibleWEBDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BibleWEBDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the singleton does not keep an Activity
                    // alive.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BibleWEBDatabase.class, "bible_web.db")
                            .createFromAsset("bible_web.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
