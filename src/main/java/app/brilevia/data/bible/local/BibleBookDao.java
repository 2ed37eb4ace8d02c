/*
 * Declares the Room queries on key_english: all books by ascending id, one book by id, and one
 * book by exact name, each wrapped in a Maybe.
 */
package app.brilevia.data.bible.local;

import androidx.room.Dao;
import androidx.room.Query;

import app.brilevia.data.bible.BibleBook;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface BibleBookDao {
    @Query("SELECT * FROM key_english ORDER BY b ASC")
    Maybe<List<BibleBook>> getBibleNames();

    @Query("SELECT * FROM key_english WHERE b = :id")
    Maybe<BibleBook> getBibleById(int id);

    @Query("SELECT * FROM key_english WHERE n = :name")
    Maybe<BibleBook> getBibleByName(String name);
}
