/*
 * Provides one shared Room database for the DARBY text, created on first request by copying the
 * packaged asset bible_darby.db, together with its book and verse DAOs.
 */
package app.brilevia.data.bible.local.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.brilevia.data.bible.local.BibleArticleDao;
import app.brilevia.data.bible.local.BibleBookDao;

public abstract class BibleDARBYDatabase extends RoomDatabase {

    private static volatile BibleDARBYDatabase INSTANCE;

    public abstract BibleBookDao bibleNameDao();

    public abstract BibleArticleDao bibleArticleDao();

    public static BibleDARBYDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BibleDARBYDatabase.class) {
                if (INSTANCE == null) {
                    // Built once under the class lock, with the volatile field making the finished
                    // object visible to other threads; it holds the application context, so any
                    // context passed on a later call is ignored.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BibleDARBYDatabase.class, "bible_darby.db")
                            .createFromAsset("bible_darby.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
