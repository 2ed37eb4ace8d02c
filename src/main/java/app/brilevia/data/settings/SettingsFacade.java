/*
 * Exposes app settings as plain getters and setters over AppSettings_, and translates some stored
 * values: an empty banner name becomes SHOW1, a zero notification time becomes today at a default
 * hour, and verse ids pass through VerseUtil. Every setter opens its own editor and writes one key
 * with apply(), so a run of setters makes several separate writes. Radio stations are kept as one
 * JSON string under SAVED_RADIO_STATIONS in the same preferences file, outside the typed fields.
 * The preferences field is not assigned in this class, and it must be set before any method runs.
 */
package app.brilevia.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.brilevia.AppConstants;
import app.brilevia.common.BibleVersion;
import app.brilevia.common.ShowBannerAB;
import app.brilevia.data.radio.remote.entity.RemoteRadioStation;
import app.brilevia.utils.VerseUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsFacade {

    protected AppSettings_ preferences;
    protected Context context;

    /**
     * Raw key for the station JSON. It must not equal any key of AppSettings_, since both share
     * one file.
     */
    public static final String SAVED_RADIO_STATIONS = "SAVED_RADIO_STATIONS";

    public void setRatedAlert(boolean state) {
        // apply() changes the in-memory value at once, so a following get sees it, while the disk
        // write happens later in the background.
        preferences.edit().wasRatedAlert().put(state).apply();
    }

    public boolean wasRatedAlert() {
        return preferences.wasRatedAlert().get();
    }

    public String getId() {
        // Returns the fixed default from AppSettings_ unless a value has been stored.
        return preferences.getId().get();
    }

    public String getKey() {
        return preferences.getKey().get();
    }

    public void setBookmark(String bookmark) {
        preferences.edit().bookmark().put(bookmark).apply();
    }

    public String getBookmark() {
        return preferences.bookmark().get();
    }

    public void setTextSizePos(int pos) {
        preferences.edit().textSizePos().put(pos).apply();
    }

    public int getTextSizePos() {
        return preferences.textSizePos().get();
    }

    public boolean isNightTheme() {
        return preferences.isNightTheme().get();
    }

    public void setNightTheme(boolean state) {
        preferences.edit().isNightTheme().put(state).apply();
    }

    public void setActiveTab(int value) {
        preferences.edit().activeTab().put(value).apply();
    }

    public int getActiveTab() {
        return preferences.activeTab().get();
    }

    public void setActiveText(int value) {
        preferences.edit().activeText().put(value).apply();
    }

    public int getActiveText() {
        return preferences.activeText().get();
    }

    public void setActiveNote(int value) {
        preferences.edit().activeNote().put(value).apply();
    }

    public int getActiveNote() {
        return preferences.activeNote().get();
    }

    public void setExpandedBookPos(int pos) {
        preferences.edit().expandedBookPos().put(pos).apply();
    }

    public int getExpandedBookPos() {
        // Returns -1 when no position was ever saved.
        return preferences.expandedBookPos().get();
    }

    public void setBibleScroll(int value) {
        preferences.edit().bibleScroll().put(value).apply();
    }

    public int getBibleScroll() {
        return preferences.bibleScroll().get();
    }

    public void setNotesScroll(int value) {
        preferences.edit().scrollNotes().put(value).apply();
    }

    public int getNotesScroll() {
        return preferences.scrollNotes().get();
    }

    public void setNoteDetailsScroll(int value) {
        preferences.edit().scrollNoteDetails().put(value).apply();
    }

    public int getNoteDetailsScroll() {
        return preferences.scrollNoteDetails().get();
    }

    public void setLastNoteDetailsId(int id) {
        preferences.edit().lastNoteDetailsId().put(id).apply();
    }

    public int getLastNoteDetailsId() {
        // Returns -1 when no id was ever saved.
        return preferences.lastNoteDetailsId().get();
    }

    public void setTimeUpdatedSettings(long time) {
        preferences.edit().lastTimeUpdatedSettings().put(time).apply();
    }

    public long getLastTimeUpdatedSettings() {
        // Returns 0 when no update time was ever saved.
        return preferences.lastTimeUpdatedSettings().get();
    }

    public void setCurrentRadioStationName(String stationName) {
        preferences.edit().currentRadioStationName().put(stationName).apply();
    }

    public String getCurrentRadioStationName() {
        return preferences.currentRadioStationName().get();
    }

    public void setStoppedWhenPlaying(boolean state) {
        preferences.edit().stoppedWhePlaying().put(state).apply();
    }

    public boolean isStoppedWhenPlaying() {
        return preferences.stoppedWhePlaying().get();
    }

    public void setLastTimeAskRate(long time) {
        preferences.edit().lastTimeAskRate().put(time).apply();
    }

    public long getLastTimeAskRate() {
        return preferences.lastTimeAskRate().get();
    }

    public void setFirstRunning(boolean state) {
        preferences.edit().isFirstRunning().put(state).apply();
    }

    public boolean isFirstRunning() {
        return preferences.isFirstRunning().get();
    }

    public void setLastStateForSubscription(boolean state) {
        preferences.edit().lastStateForSubscription().put(state).apply();
    }

    public boolean getLastStateForSubscription() {
        return preferences.lastStateForSubscription().get();
    }

    public void setCountHighLights(int count) {
        preferences.edit().countHighLights().put(count).apply();
    }

    public int getCountHighLights() {
        return preferences.countHighLights().get();
    }

    public void setCountNotes(int count) {
        preferences.edit().countNotes().put(count).apply();
    }

    public int getCountNotes() {
        return preferences.countNotes().get();
    }

    public void setWasPaid(boolean state) {
        preferences.edit().wasPaidSubscription().put(state).apply();
    }

    public boolean wasPaidSubscription() {
        return preferences.wasPaidSubscription().get();
    }


    /**
     * Returns the station list last saved by saveRadioStations, or an empty list when none was
     * saved or the stored text does not parse.
     */
    public List<RemoteRadioStation> getSavedRadioStations() {
        Gson gson = new Gson();
        // Gson needs the TypeToken because ArrayList<RemoteRadioStation> loses its element type at
        // runtime; without it the elements would not come back as RemoteRadioStation.
        Type type = new TypeToken<ArrayList<RemoteRadioStation>>(){}.getType();
        List<RemoteRadioStation> list = new ArrayList<>();
        try {
            // The fallback is the JSON of the empty list, "[]", so a missing key yields an empty
            // list rather than null. A stored literal null, which saving a null list produces,
            // reads back as null.
            list = gson.fromJson(preferences.getSharedPreferences().
                    getString(SAVED_RADIO_STATIONS,
                            gson.toJson(list, type)), type);
        } catch (Exception e){
            // Malformed JSON, or a non-string value under the key, makes the read throw; the
            // exception is swallowed and an empty list is returned.
            list = new ArrayList<>();
        }
        return list;
    }

    public void saveRadioStations(List<RemoteRadioStation> stationList) {
        Gson gson = new Gson();
        // Uses the same type token as the reader, so what is written here reads back as the same
        // list.
        Type type = new TypeToken<ArrayList<RemoteRadioStation>>(){}.getType();
        SharedPreferences.Editor editor = preferences.getSharedPreferences().edit();
        editor.putString(SAVED_RADIO_STATIONS, gson.toJson(stationList, type));
        // commit() writes synchronously and blocks until the file is written, unlike the apply()
        // used by the other setters; its boolean result is ignored.
        editor.commit();
    }

    public int getActualBibleId() {
        // Returns -1 when no Bible id was ever saved.
        return preferences.actualBible().get();
    }

    public void setActualBibleId(int actualBible) {
        preferences.edit().actualBible().put(actualBible).apply();
    }

    public String getActualBibleName() {
        return preferences.actualBibleName().get();
    }

    public void setActualBibleName(String actualBibleName) {
        preferences.edit().actualBibleName().put(actualBibleName).apply();
    }

    public BibleVersion getActualBible() {
        // Parses the stored name, which is empty by default, through BibleVersion.getVersion.
        return BibleVersion.getVersion(getActualBibleName());
    }

    public String getActualBibleNameForVerse() {
        BibleVersion bibleVersion = getActualBible();

        // RVA and RVR60 are replaced by RVR09 for verse text. For example, a stored RVR60 returns
        // the string RVR09, while any other version returns its own constant name.
        if (bibleVersion == BibleVersion.RVA || bibleVersion == BibleVersion.RVR60) {
            bibleVersion = BibleVersion.RVR09;
        }

        return bibleVersion.name();
    }

    public void setShowBibleVersionIntro(boolean state) {
        preferences.edit().showBibleVersionsIntro().put(state).apply();
    }

    public boolean isShownBibleVersionIntro() {
        return preferences.showBibleVersionsIntro().get();
    }

    public ShowBannerAB getShowBannerAB() {
        String showBannerAB = getShowBannerABName();
        // Empty, the default, maps to SHOW1. Any other value must be an exact ShowBannerAB
        // constant name, or valueOf throws IllegalArgumentException. setShowBannerAB stores
        // name(), so values it writes read back correctly.
        return TextUtils.isEmpty(showBannerAB) ? ShowBannerAB.SHOW1 : ShowBannerAB.valueOf(showBannerAB);
    }

    private String getShowBannerABName() {
        return preferences.showBannerAB().get();
    }

    public void setShowBannerAB(ShowBannerAB showBannerAB) {
        // showBannerAB must be non-null, since name() is called on it.
        preferences.edit().showBannerAB().put(showBannerAB.name()).apply();
    }

    public boolean isGeneratedRandomBanner() {
        return preferences.generatedRandomBanner().get();
    }

    public void setGeneratedRandomBanner(boolean state) {
        preferences.edit().generatedRandomBanner().put(state).apply();
    }

    public boolean isBibleSortOrder() {
        return preferences.isBibleSortOrder().get();
    }

    public void setBibleSortOrder(boolean state) {
        preferences.edit().isBibleSortOrder().put(state).apply();
    }

    public boolean isWatermarkActive() {
        return preferences.watermark().get();
    }

    public void setWatermarkActive(boolean state) {
        preferences.edit().watermark().put(state).apply();
    }

    public boolean isNotificationActive() {
        return preferences.notification().get();
    }

    public void setNotificationActive(boolean state) {
        preferences.edit().notification().put(state).apply();
    }

    public long getTimeNotification() {
        long time = preferences.timeNotification().get();
        // 0 marks an unset time. The default takes the current moment and replaces only the hour
        // and minute, so a call at 14:37:22.500 returns today at the default hour and minute, with
        // 22 seconds and 500 milliseconds kept. The result is not stored, so every call computes
        // it again and the date moves with the day.
        if (time == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, AppConstants.DEFAULT_HOUR_NOTIFICATION);
            calendar.set(Calendar.MINUTE, AppConstants.DEFAULT_MINUTE_NOTIFICATION);
            time = calendar.getTimeInMillis();
        }
        return time;
    }

    public void setTimeNotification(long time) {
        preferences.edit().timeNotification().put(time).apply();
    }

    public long getDateTimeGeneratedVerseIds() {
        // Returns 0 when ids were never generated.
        return preferences.dateTimeGeneratedVerseIds().get();
    }

    public void setDateTimeGeneratedVerseIds(long time) {
        preferences.edit().dateTimeGeneratedVerseIds().put(time).apply();
    }

    public void setGeneratedVerseIds(int[] ids) {
        // Ids are flattened to one string by VerseUtil.getStringFromIds before storing, and
        // getGeneratedVerseIds reverses this with getIdsFromString.
        preferences.edit().generatedVerseIds().put(VerseUtil.getStringFromIds(ids)).apply();
    }

    public int[] getGeneratedVerseIds() {
        // Before any ids are saved, VerseUtil.getIdsFromString receives the empty default string.
        return VerseUtil.getIdsFromString(preferences.generatedVerseIds().get());
    }

    public void setLastVersePosition(int position) {
        preferences.edit().lastVersePosition().put(position).apply();
    }

    public int getLastVersePosition() {
        return preferences.lastVersePosition().get();
    }

}
