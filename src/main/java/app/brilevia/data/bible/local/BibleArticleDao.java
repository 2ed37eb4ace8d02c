/*
 * Room DAO over table t_kjv. It reads the highest chapter number of a book and a chapter's verse
 * texts in verse order, with or without a row cap. It also replaces one verse's text and inserts
 * rows, aborting on a key conflict.
 */
package app.brilevia.data.bible.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.brilevia.data.bible.BibleArticle;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface BibleArticleDao {
    /**
     * This is the highest chapter number, not a count of distinct chapters, and it is null for a
     * book with no rows.
     */
    @Query("SELECT MAX(c) FROM t_kjv WHERE b = :book")
    Integer getChaptersCount(int book);

    @Query("SELECT (t) FROM t_kjv WHERE b = :book AND c = :chapter ORDER BY v ASC")
    Maybe<List<String>> getVerses(int book, int chapter);

    @Query("SELECT (t) FROM t_kjv WHERE b = :book AND c = :chapter ORDER BY v ASC LIMIT :limit"  )
    Maybe<List<String>> getVerses(int book, int chapter, int limit);

    @Query("UPDATE t_kjv SET t = :text WHERE b = :book AND c = :chapter AND v = :verse")
    void updateVerse(int book, int chapter, int verse, String text);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void addVerse(BibleArticle bibleArticle);
}
