package app.brilevia.data.verse;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of table verses: the verse with number id (1 to AppConstants.ALL_VERSES) in one Bible
 * version, so the same id stands once per version and _id is the row's own key. bibleVersion is
 * the version's name in lower case, and bgId the number N of its background asset bg_N.webp,
 * 0 until one is picked.
 */
@Entity(tableName = "verses")
public class Verse {
    @PrimaryKey
    public int _id;

    public int id;

    public String title;

    public String text;

    @ColumnInfo(name = "bible_version")
    public String bibleVersion;

    public boolean favorite;

    @ColumnInfo(name = "bg_id")
    public int bgId;

    public Verse() {}

    public boolean isFavorite() {
        return favorite;
    }
}
