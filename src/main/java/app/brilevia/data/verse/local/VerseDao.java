/*
 * Data access contract for Verse rows, implemented over Room: synchronous insert and update, with
 * reads returned as Maybe values that run when subscribed.
 */
package app.brilevia.data.verse.local;

import app.brilevia.data.verse.Verse;

import io.reactivex.Maybe;

import java.util.List;

public interface VerseDao {

    void addVerse(Verse verse);

    void updateVerse(Verse verse);


    Maybe<List<Verse>> getFavoriteVerses();

    Maybe<Verse> getVerseById(int id);

    Maybe<Verse> getVerseByVersion(int id, String bibleVersion);

    Maybe<List<Verse>> getVerses(int[] ids);

    Maybe<List<Verse>>  getVersesByVersion(int[] ids, String bibleVersion);
}
