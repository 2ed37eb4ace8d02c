/*
 * Room entity for one verse row of table t_kjv, keyed by a numeric id, with book, chapter and
 * verse numbers and the text kept in one-letter columns.
 */
package app.brilevia.data.bible;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "t_kjv")
public class BibleArticle {
    @PrimaryKey
    public int id;

    @ColumnInfo(name = "b")
    public int book;

    @ColumnInfo(name = "c")
    public int chapter;

    @ColumnInfo(name = "v")
    public int verse;

    @ColumnInfo(name = "t")
    public String text;

    /**
     * Not a column, so Room never fills it; it stays null after a load unless other code sets it.
     */
    @Ignore
    public String bookName;

    /**
     * Room builds rows through this constructor and then fills the public fields.
     */
    public BibleArticle () {}

    public int getId() {
        return this.id;
    }

    public int getBook() {
        return book;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public String getText() {
        return text;
    }

}
