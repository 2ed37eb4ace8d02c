package app.brilevia.data.bible;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One book row of table key_english, which every version database uses: b is the book id (1 to
 * 66 in the traditional order) and n its name in the version's language.
 */
@Entity(tableName = "key_english")
public class BibleBook {
    @PrimaryKey
    @ColumnInfo(name = "b")
    public int id;

    @NonNull
    @ColumnInfo(name = "n")
    public String name;

    /**
     * Not stored: the data source fills it in from the book's highest chapter in t_kjv.
     */
    @Ignore
    public int chaptersCount;

    public BibleBook() {}

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }
}
