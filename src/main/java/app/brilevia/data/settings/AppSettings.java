/*
 * Lists preference names and their value types as a package-private interface. Each method has a
 * same-named accessor in AppSettings_, and its int, long, boolean or String return type matches
 * that accessor's int, long, boolean or string field kind. The interface declares no default
 * values; those live only in AppSettings_.
 */
package app.brilevia.data.settings;

interface AppSettings {

    int intValue();

    long timeNotification();

    long dateTimeGeneratedVerseIds();

    long lastTimeUpdatedSettings();

    boolean wasRatedAlert();

    int countRateAlertShowPerDay();

    long lastTimeAskRate();

    boolean showProOnStart();

    String getId();

    String getKey();

    String bookmark();

    int textSizePos();

    boolean isNightTheme();

    int activeTab();

    int actualBible();

    String actualBibleName();

    int bibleScroll();

    int expandedBookPos();

    int activeText();

    int activeNote();

    int scrollNotes();

    int scrollNoteDetails();

    int lastNoteDetailsId();

    String showBannerAB();

    boolean generatedRandomBanner();

    boolean isBibleSortOrder();

    boolean watermark();

    boolean notification();

    String currentRadioStationName();

    boolean stoppedWhePlaying();

    boolean isFirstRunning();

    boolean lastStateForSubscription();

    int countHighLights();

    int countNotes();

    boolean wasPaidSubscription();

    boolean showBibleVersionsIntro();

    String generatedVerseIds();

    int lastVersePosition();
}
