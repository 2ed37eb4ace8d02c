/*
 * Static service locator that builds repositories from local or remote data sources and their
 * DAOs, obtaining each database, data source and repository through a getInstance-style accessor.
 * For Bible data, the book and article DAOs come from the database that matches
 * settingsFacade.getActualBible() at the moment of the call, while notes and verses always come
 * from their own fixed databases. The settings facade and scheduler provider are handed out here
 * too.
 */
package app.brilevia;

import android.content.Context;

import app.brilevia.common.BibleVersion;
import app.brilevia.data.bible.BibleRepository;
import app.brilevia.data.bible.local.BibleArticleDao;
import app.brilevia.data.bible.local.BibleBookDao;
import app.brilevia.data.bible.local.BibleLocalDataSource;
import app.brilevia.data.bible.local.db.BibleASVDatabase;
import app.brilevia.data.bible.local.db.BibleBBEDatabase;
import app.brilevia.data.bible.local.db.BibleDARBYDatabase;
import app.brilevia.data.bible.local.db.BibleDatabase;
import app.brilevia.data.bible.local.db.BibleKJVDatabase;
import app.brilevia.data.bible.local.db.BibleRVADatabase;
import app.brilevia.data.bible.local.db.BibleRVR09Database;
import app.brilevia.data.bible.local.db.BibleRVR60Database;
import app.brilevia.data.bible.local.db.BibleWEBCDatabase;
import app.brilevia.data.bible.local.db.BibleWEBDatabase;
import app.brilevia.data.bible.local.db.BibleYLTDatabase;
import app.brilevia.data.note.NoteRepository;
import app.brilevia.data.note.local.NoteDao;
import app.brilevia.data.note.local.NoteLocalDataSource;
import app.brilevia.data.radio.SettingsRemoteDataSource;
import app.brilevia.data.radio.SettingsRepository;
import app.brilevia.data.radio.local.SettingsLocalDataSource;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.data.verse.VerseRepository;
import app.brilevia.data.verse.local.VerseDao;
import app.brilevia.data.verse.local.VerseLocalDataSource;
import app.brilevia.data.verse.local.db.VerseDatabase;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;
import app.brilevia.utils.schedulers.SchedulerProvider;

public class Injection {

    /**
     * The same isNotesVersion flag goes to both the data source and the repository, and both DAOs
     * are resolved from the current Bible setting before the data source is built.
     */
    public static BibleRepository provideBibleNameRepository(Context context, boolean isNotesVersion) {
        return BibleRepository.getInstance(BibleLocalDataSource.getInstance(provideBibleNameDao(context),
                provideBibleArticleDao(context), isNotesVersion), isNotesVersion);
    }

    /**
     * The KJV database is fetched up front because it serves both the KJV case and the fallback
     * after the switch. getActualBible must return a non-null value, since switching on a null
     * enum throws NullPointerException.
     */
    private static BibleArticleDao provideBibleArticleDao(Context context) {
        BibleKJVDatabase bibleKJVDatabase = BibleKJVDatabase.getInstance(context);
        SettingsFacade settingsFacade = provideSettingsFacade(context);
        BibleVersion bibleVersion = settingsFacade.getActualBible();

        switch (bibleVersion) {
            case KJV:
                return bibleKJVDatabase.bibleArticleDao();
            case ASV:
                return BibleASVDatabase.getInstance(context).bibleArticleDao();
            case BBE:
                return BibleBBEDatabase.getInstance(context).bibleArticleDao();
            case DARBY:
                return BibleDARBYDatabase.getInstance(context).bibleArticleDao();
            case WEB:
                return BibleWEBDatabase.getInstance(context).bibleArticleDao();
            case YLT:
                return BibleYLTDatabase.getInstance(context).bibleArticleDao();
            case WEBC:
                return BibleWEBCDatabase.getInstance(context).bibleArticleDao();
            case RVA:
                return BibleRVADatabase.getInstance(context).bibleArticleDao();
            case RVR60:
                return BibleRVR60Database.getInstance(context).bibleArticleDao();
            case RVR09:
                return BibleRVR09Database.getInstance(context).bibleArticleDao();
        }
        // Reached only for a version not listed above; such a version reads KJV articles.
        return bibleKJVDatabase.bibleArticleDao();
    }

    /**
     * Same version-to-database mapping as provideBibleArticleDao, returning that database's
     * bibleNameDao; keep the two switches matched so that books and articles of one version come
     * from one database.
     */
    private static BibleBookDao provideBibleNameDao(Context context) {
        BibleKJVDatabase bibleKJVDatabase = BibleKJVDatabase.getInstance(context);
        SettingsFacade settingsFacade = provideSettingsFacade(context);
        BibleVersion bibleVersion = settingsFacade.getActualBible();

        switch (bibleVersion) {
            case KJV:
                return bibleKJVDatabase.bibleNameDao();
            case ASV:
                return BibleASVDatabase.getInstance(context).bibleNameDao();
            case BBE:
                return BibleBBEDatabase.getInstance(context).bibleNameDao();
            case DARBY:
                return BibleDARBYDatabase.getInstance(context).bibleNameDao();
            case WEB:
                return BibleWEBDatabase.getInstance(context).bibleNameDao();
            case YLT:
                return BibleYLTDatabase.getInstance(context).bibleNameDao();
            case WEBC:
                return BibleWEBCDatabase.getInstance(context).bibleNameDao();
            case RVA:
                return BibleRVADatabase.getInstance(context).bibleNameDao();
            case RVR60:
                return BibleRVR60Database.getInstance(context).bibleNameDao();
            case RVR09:
                return BibleRVR09Database.getInstance(context).bibleNameDao();
        }
        return bibleKJVDatabase.bibleNameDao();
    }

    public static NoteRepository provideNoteRepository(Context context) {
        return NoteRepository.getInstance(NoteLocalDataSource.getInstance(provideNoteDao(context)));
    }

    /**
     * Notes come from BibleDatabase whatever Bible version is selected.
     */
    private static NoteDao provideNoteDao(Context context) {
        return BibleDatabase.getInstance(context).noteDao();
    }

    /**
     * Pairs the remote settings source with a local one backed by the settings facade.
     */
    public static SettingsRepository provideRadioRepository(Context context) {
        return SettingsRepository.getInstance(SettingsRemoteDataSource.getInstance(),
                SettingsLocalDataSource.getInstance(provideSettingsFacade(context)));
    }

    public static VerseRepository provideVerseRepository(Context context) {
        return VerseRepository.getInstance(VerseLocalDataSource.getInstance(provideVerseDao(context)));
    }

    /**
     * Verses for all versions live in VerseDatabase; AlarmReceiver narrows them by Bible name
     * through the repository query.
     */
    private static VerseDao provideVerseDao(Context context) {
        return VerseDatabase.getInstance(context).verseDao();
    }

    /**
     * Uses the same accessor as AlarmReceiver_, so both reach the facade through
     * SettingsFacade_.getInstance_.
     */
    public static SettingsFacade provideSettingsFacade(Context context) {
        return SettingsFacade_.getInstance_(context);
    }

    /**
     * Needs no Context; the provider comes from SchedulerProvider.getInstance.
     */
    public static BaseSchedulerProvider provideSchedulerProvider() {
        return SchedulerProvider.getInstance();
    }

}
