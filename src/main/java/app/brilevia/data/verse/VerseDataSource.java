/*
 * Contract for reading and writing Verse records as RxJava streams: lookups by row id, by id with
 * or without a Bible version, favorites, plus inserts and updates.
 */
package app.brilevia.data.verse;

import io.reactivex.Observable;

import java.util.List;

public interface VerseDataSource {

    Observable<List<Verse>> getFavoriteVerses();

    Observable<Verse> getVerseById(int id);

    Observable<Verse> getVerse(int id, String bibleVersion);

    Observable<List<Verse>> getVerses(int[] ids, String bibleVersion);

    Observable<List<Verse>> getVerses(int[] ids);

    void addVerse(Verse verse);

    void updateVerse(Verse verse);
}
