/*
 * Keeps one Room database per process for the ASV text, copied from the packaged asset
 * bible_asv.db when the file is first created, and hands out its book and verse DAOs.
 */
package app.brilevia.data.bible.local.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.brilevia.data.bible.local.BibleArticleDao;
import app.brilevia.data.bible.local.BibleBookDao;

public abstract class BibleASVDatabase extends RoomDatabase {

    private static volatile BibleASVDatabase INSTANCE;

    public abstract BibleBookDao bibleNameDao();

    public abstract BibleArticleDao bibleArticleDao();

    public static BibleASVDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BibleASVDatabase.class) {
                if (INSTANCE == null) {
                    // Double-checked locking on the volatile field builds the database once; the
                    // application context keeps it from holding an Activity, and the contexts of
                    // later callers are ignored.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BibleASVDatabase.class, "bible_asv.db")
                            .createFromAsset("bible_asv.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
