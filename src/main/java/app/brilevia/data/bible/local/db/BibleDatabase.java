package app.brilevia.data.bible.local.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.brilevia.data.note.local.NoteDao;

/**
 * The user's notes, one shared instance per process. The file starts empty: no asset is copied.
 */
public abstract class BibleDatabase extends RoomDatabase {

    private static volatile BibleDatabase INSTANCE;

    public abstract NoteDao noteDao();

    public static BibleDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BibleDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), BibleDatabase.class, "notes.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
