/*
 * Keeps one Room database per process over the file bible_rvr60.db. The first getInstance call
 * builds it from the application context, copying the bundled asset into place when the file is
 * absent, and every later call returns that same object and its two DAOs.
 */
package app.brilevia.data.bible.local.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.brilevia.data.bible.local.BibleArticleDao;
import app.brilevia.data.bible.local.BibleBookDao;

public abstract class BibleRVR60Database extends RoomDatabase {

    private static volatile BibleRVR60Database INSTANCE;

    public abstract BibleBookDao bibleNameDao();

    public abstract BibleArticleDao bibleArticleDao();

    public static BibleRVR60Database getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BibleRVR60Database.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BibleRVR60Database.class, "bible_rvr60.db")
                            .createFromAsset("bible_rvr60.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
